/*
 * Opens the system share chooser for a given share intent and arranges for the chosen target to be
 * reported back. It builds a receiver intent carrying the background image source and wraps it in
 * a broadcast PendingIntent. That PendingIntent's IntentSender goes to the chooser, which fires it
 * once the user picks an app.
 */
package com.velralia.app.feature.characterconstructor.presentation

import android.app.PendingIntent
import android.content.Intent
import com.velralia.app.feature.characterconstructor.R
import com.velralia.app.feature.characterconstructor.domain.LogCharacterRoomImageShareResultUseCase
import com.velralia.app.feature.characterconstructor.presentation.broadcastreceivers.ShareCharacterRoomImageBroadcastReceiver
import com.velralia.core.ApplicationContext
import com.velralia.feature.backgroundselector.BackgroundImageSource

class CharacterRoomImageShareIntentPresenter(
    private val context: ApplicationContext,
    private val useCaseLogCharacterRoomImageShareResult: LogCharacterRoomImageShareResultUseCase,
) {

    fun shareImageWithIntent(intent: Intent, backgroundImageSource: BackgroundImageSource) {
        // With request code 0 and FLAG_UPDATE_CURRENT, every share reuses one PendingIntent whose
        // extras are replaced by the latest source.
        val broadcastReceiverIntent = useCaseLogCharacterRoomImageShareResult
            .createBroadcastReceiverIntent(
                context,
                ShareCharacterRoomImageBroadcastReceiver::class.java,
                backgroundImageSource
            )

        // Mutable so the chooser can attach the chosen component to the broadcast
        val broadcastPendingIntent = PendingIntent.getBroadcast(
            context,
            0,
            broadcastReceiverIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )

        val shareString = context.getString(R.string.share)
        val intentSender = broadcastPendingIntent.intentSender

        // The three-argument createChooser sends the broadcast with EXTRA_CHOSEN_COMPONENT added,
        // which logFromBroadcastReceiver reads.
        val chooserIntent = Intent.createChooser(intent, shareString, intentSender)
        // Starting an activity from a context that is not an activity requires this flag.
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        context.startActivity(chooserIntent)
    }

}
