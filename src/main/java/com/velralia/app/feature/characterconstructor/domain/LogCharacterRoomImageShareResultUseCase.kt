/*
 * Carries a background image source through the share flow to a broadcast receiver, then logs the
 * share once the target app is known. createBroadcastReceiverIntent stores the source as a
 * parcelable extra. The receiver later hands the delivered intent to logFromBroadcastReceiver,
 * which reads back the chosen component and that extra and reports both to mira. Writing and
 * reading share one private key and argument class, so both ends must go through this class.
 */
package com.velralia.app.feature.characterconstructor.domain

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import com.velralia.feature.backgroundselector.BackgroundImageSource
import com.velralia.mira.Mira
import kotlinx.parcelize.Parcelize

class LogCharacterRoomImageShareResultUseCase(private val mira: Mira) {

    fun logFromBroadcastReceiver(intent: Intent) {
        // The chosen component is present only when the system adds it after the user picks a
        // target; without it nothing is logged.
        val componentName =
            intent.getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT) ?: return
        // Destructures the single field of the arguments; a missing extra also skips logging.
        val (backgroundImageSource) = readArguments(intent) ?: return

        mira.logEventCharacterRoomImageShared(
            componentName.packageName,
            backgroundImageSource.value
        )
    }

    fun createBroadcastReceiverIntent(
        context: Context,
        cls: Class<*>,
        backgroundImageSource: BackgroundImageSource
    ): Intent {
        return Intent(context, cls).also { broadcastReceiverIntent ->
            writeArguments(
                intent = broadcastReceiverIntent,
                backgroundImageSource = backgroundImageSource
            )
        }
    }

    private fun writeArguments(intent: Intent, backgroundImageSource: BackgroundImageSource) {
        intent.putExtra(
            EXTRA_ARGUMENTS,
            LogCharacterRoomImageShareResultArguments(backgroundImageSource = backgroundImageSource)
        )
    }

    private fun readArguments(intent: Intent): LogCharacterRoomImageShareResultArguments? {
        return intent.getParcelableExtra<LogCharacterRoomImageShareResultArguments>(EXTRA_ARGUMENTS)
    }

    /**
     * Parcelize lets the whole argument object travel as one intent extra.
     */
    @Parcelize
    private data class LogCharacterRoomImageShareResultArguments(
        val backgroundImageSource: BackgroundImageSource
    ): Parcelable

    private companion object {

        const val EXTRA_ARGUMENTS = "arguments"

    }

}
