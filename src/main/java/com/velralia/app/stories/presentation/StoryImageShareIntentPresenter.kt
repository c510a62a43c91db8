/*
 * Opens the system share chooser for a story image and arranges for ShareStoryBroadcastReceiver to
 * learn which app was chosen. It carries the background type and sticker count in the broadcast
 * intent.
 */
package com.velralia.app.stories.presentation

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import com.velralia.app.stories.ShareStoryBroadcastReceiver
import com.velralia.core.ApplicationContext
import com.velralia.feature.backgroundselector.BackgroundImageSource

internal class StoryImageShareIntentPresenter(
    private val context: ApplicationContext,
    private val useCaseLogShareStoryResult: LogShareStoryResultUseCase
) {

    fun shareImageWithIntent(
        intent: Intent,
        backgroundType: BackgroundImageSource,
        numberOfStickers: Int
    ) {
        // With request code 0 and FLAG_UPDATE_CURRENT, each share reuses the same pending
        // broadcast and replaces its extras with this call's values.
        val broadcastIntent = useCaseLogShareStoryResult.createBroadcastReceiverIntent(
            context,
            ShareStoryBroadcastReceiver::class.java,
            backgroundType,
            numberOfStickers
        )

        // The pending intent must be mutable so the chooser can add the chosen
        // component to it before the broadcast is sent.
        val replacementPendingIntent =
            PendingIntent.getBroadcast(
                context,
                0,
                broadcastIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )

        val displayChooserTitle = context.getString(com.velralia.app.stories.R.string.story_sharing_title)

        // FLAG_ACTIVITY_NEW_TASK lets startActivity launch the chooser from a context that is not
        // an activity.
        val chooserIntent = Intent.createChooser(intent, displayChooserTitle, replacementPendingIntent.intentSender).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        context.startActivity(chooserIntent)
    }

}
