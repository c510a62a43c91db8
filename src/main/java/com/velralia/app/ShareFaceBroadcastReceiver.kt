/*
 * Logs which app a face was shared to, when the share chooser calls back with
 * EXTRA_CHOSEN_COMPONENT. It reads the face id, optional position, style name and source from
 * extras and passes them to Mira.logEventFaceShared. It only runs on API 22 and above. It returns
 * without logging when the face id or style name is absent.
 */
package com.velralia.app

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build

import com.velralia.core.data.FaceStyle
import com.velralia.core.data.mira
import com.velralia.mira.Mira
import com.velralia.mira.MiraFaceSharedSource

import org.kodein.di.DI
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class ShareFaceBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            var packageName: String? = null
            // packageName stays null when the chooser reported no component.
            if (intent.hasExtra(Intent.EXTRA_CHOSEN_COMPONENT)) {
                val componentName =
                    intent.getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)
                packageName = componentName?.packageName
            }

            // Both delegates resolve lazily, so the DI lookup happens only when mira is first used
            // at the logging call.
            val di: DI by closestDI(context)
            val mira: Mira by di.instance()

            // EXTRA_FROM carries the ordinal of a MiraFaceSharedSource constant.
            val from = MiraFaceSharedSource.values()[intent.getIntExtra(EXTRA_FROM, -1)]
            val faceId = intent.getStringExtra(EXTRA_FACE_ID) ?: return
            // null when the extra is absent, so "no position" stays distinct from any stored int.
            val facePosition = if (intent.hasExtra(EXTRA_FACE_POSITION)) {
                intent.getIntExtra(EXTRA_FACE_POSITION, -1)
            } else {
                null
            }
            val faceStyleName = intent.getStringExtra(EXTRA_FACE_STYLE_NAME) ?: return
            // The extra must equal a FaceStyle constant name, which is then mapped through the
            // mira extension.
            val faceStyle = FaceStyle.valueOf(faceStyleName).mira

            mira.logEventFaceShared(faceId, facePosition, packageName, from, faceStyle)
        }
    }

    /**
     * Extra keys the sender must use when building the callback intent.
     */
    companion object {
        const val EXTRA_FACE_ID = "face_id"
        const val EXTRA_FACE_POSITION = "face_position"
        const val EXTRA_FACE_STYLE_NAME = "face_style_name"
        const val EXTRA_FROM = "from"
    }
}
