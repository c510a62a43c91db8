/*
 * Launches a face share intent and records which app received it, using one of three paths. When a
 * target package is known, the intent starts directly and the share is logged at once. On API 22
 * and later, a chooser is opened with a broadcast callback to ShareFaceBroadcastReceiver that
 * carries the face details. On older platforms, an ACTION_PICK_ACTIVITY picker returns the chosen
 * intent, and handleActivityResultResponse logs it before launching it.
 */
package com.velralia.app.friendmojis

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.os.Build

import com.velralia.app.R
import com.velralia.app.ShareFaceBroadcastReceiver
import com.velralia.core.ApplicationContext
import com.velralia.core.IntentService
import com.velralia.core.ProfileStorage
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.mira
import com.velralia.core.exception.ActionPickActivityMissingDataComponentException
import com.velralia.core.exception.ActionPickActivityMissingDataException
import com.velralia.mira.Mira
import com.velralia.mira.MiraFaceSharedSource

class ShortFaceDynamicLinkShareUseCase(
    private val context: ApplicationContext,
    private val profileStorage: ProfileStorage,
    private val mira: Mira,
    private val serviceIntent: IntentService
) {

    suspend fun share(
        intent: Intent,
        faceId: String,
        packageName: String?,
        from: MiraFaceSharedSource,
        index: Int? = null
    ) {
        // With a package given there is no chooser, so the package itself is logged as the
        // receiving app right after launch.
        if (packageName != null) {
            serviceIntent.startActivity(intent)

            mira.logEventFaceShared(
                faceId = faceId,
                facePosition = index,
                appPackage = packageName,
                source = from,
                style = profileStorage.faceStyle.mira
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // The source is stored as its ordinal and the style as its enum name. The position is
            // added only when the index is non-null, so a missing extra means no position.
            val callback = Intent(context, ShareFaceBroadcastReceiver::class.java).apply {
                putExtra(ShareFaceIntentContract.EXTRA_FACE_ID, faceId)
                putExtra(ShareFaceIntentContract.EXTRA_FROM, from.ordinal)
                putExtra(ShareFaceIntentContract.EXTRA_FACE_STYLE_NAME, profileStorage.faceStyle.name)

                if (index != null) {
                    putExtra(ShareFaceIntentContract.EXTRA_FACE_POSITION, index)
                }
            }

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every share,
            // replacing its extras with the latest face. Mutability lets the system add the chosen
            // component when it sends the broadcast.
            val callbackPendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                callback,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )

            val chooser = Intent.createChooser(
                intent,
                context.getString(R.string.face_sharing_title),
                callbackPendingIntent.intentSender
            )

            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            serviceIntent.startActivity(chooser)
        } else {
            // Older platforms have no chooser callback, so the picked activity is resolved and launched here
            val chooser = Intent().apply {
                action = Intent.ACTION_PICK_ACTIVITY
                putExtra(Intent.EXTRA_TITLE, context.getString(R.string.face_sharing_title))
                // The face extras ride on a copy of the share intent, so they come back inside the
                // picker's result data.
                putExtra(Intent.EXTRA_INTENT, Intent(intent).apply {
                    putExtra(ShareFaceIntentContract.EXTRA_FACE_ID, faceId)
                    putExtra(ShareFaceIntentContract.EXTRA_FROM, from.ordinal)
                    putExtra(ShareFaceIntentContract.EXTRA_FACE_STYLE_NAME, profileStorage.faceStyle.name)

                    if (index != null) {
                        putExtra(ShareFaceIntentContract.EXTRA_FACE_POSITION, index)
                    }
                })
            }

            // Suspends until the picker returns a result.
            val response = serviceIntent.startActivityForResult(chooser)

            handleActivityResultResponse(response)
        }
    }

    private fun handleActivityResultResponse(response: IntentService.ActivityResultResponse) {
        // A cancel or any non-OK result ends here with nothing logged or launched.
        if (response.resultCode != Activity.RESULT_OK) {
            return
        }

        // An OK result must carry data with a component set; otherwise these dedicated exceptions
        // are thrown.
        val resultData = response.data ?: throw ActionPickActivityMissingDataException()
        val componentName = resultData.component ?: throw ActionPickActivityMissingDataComponentException()

        val componentPackage = componentName.packageName
        val faceId = resultData.getStringExtra(ShareFaceIntentContract.EXTRA_FACE_ID) ?: return
        // Maps the ordinal written in share back to its enum constant.
        val from = MiraFaceSharedSource.values()[resultData.getIntExtra(ShareFaceIntentContract.EXTRA_FROM, -1)]
        // Mirrors the conditional put: the position is null when the extra was never added.
        val position =
            if (resultData.hasExtra(ShareFaceIntentContract.EXTRA_FACE_POSITION)) resultData.getIntExtra(
                ShareFaceIntentContract.EXTRA_FACE_POSITION,
                -1
            ) else null
        val styleName = resultData.getStringExtra(ShareFaceIntentContract.EXTRA_FACE_STYLE_NAME) ?: return
        // The style name written in share is turned back into a FaceStyle, then into its analytics
        // form.
        val style = FaceStyle.valueOf(styleName).mira

        mira.logEventFaceShared(
            faceId = faceId,
            facePosition = position,
            appPackage = componentPackage,
            source = from,
            style = style
        )

        // Logging happens first. Then the returned intent, which is the copied share intent now
        // holding the picked component, is launched.
        context.startActivity(resultData)
    }

}
