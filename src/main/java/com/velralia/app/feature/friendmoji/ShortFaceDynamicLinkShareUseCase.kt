/*
 * Launches a face share intent. With a known package name it starts the intent directly and logs
 * the face-shared event at once. Without one, it wraps the intent in a system chooser. The chooser
 * calls back a broadcast to ShareFaceBroadcastReceiver, which carries the face id, source, style
 * and optional position as extras.
 */
package com.velralia.app.feature.friendmoji

import android.app.PendingIntent
import android.content.Intent
import com.velralia.app.ShareFaceBroadcastReceiver
import com.velralia.core.ApplicationContext
import com.velralia.core.IntentService
import com.velralia.core.ProfileStorage
import com.velralia.core.data.mira
import com.velralia.mira.Mira
import com.velralia.mira.MiraFaceSharedSource

class ShortFaceDynamicLinkShareUseCase(
    private val context: ApplicationContext,
    private val profileStorage: ProfileStorage,
    private val mira: Mira,
    private val serviceIntent: IntentService
) {

    fun share(intent: Intent, faceId: String, packageName: String?, from: MiraFaceSharedSource, index: Int? = null) {
        if (packageName != null) {
            // Only this branch logs the event here; the chooser branch leaves it to the broadcast.
            serviceIntent.startActivity(intent)

            mira.logEventFaceShared(faceId, index, packageName, from, profileStorage.faceStyle.mira)
        } else {
            val receiver = Intent(context, ShareFaceBroadcastReceiver::class.java).apply {
                putExtra("face_id", faceId)
                // The source is stored by its enum ordinal, so reordering MiraFaceSharedSource
                // changes how stored values read back.
                putExtra("from", from.ordinal)
                putExtra("face_style_name", profileStorage.faceStyle.name)

                // face_position is left out entirely when there is no index, rather than stored as
                // a default.
                if (index != null) {
                    putExtra("face_position", index)
                }
            }

            // Mutable so the chooser can report the chosen component back to the receiver
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                receiver,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )

            // The broadcast uses request code 0 with FLAG_UPDATE_CURRENT, so each new share
            // overwrites the extras of the same pending intent.
            val chooserIntent = Intent.createChooser(
                intent,
                context.getString(R.string.face_sharing_title),
                pendingIntent.intentSender
            )

            // Lets the chooser start from an application-level context rather than an Activity.
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            serviceIntent.startActivity(chooserIntent)
        }
    }
}
