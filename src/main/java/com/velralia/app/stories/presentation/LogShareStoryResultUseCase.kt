/*
 * Carries story share details through a broadcast Intent and logs them to Mira once the chooser
 * reports which app was picked. createBroadcastReceiverIntent packs the background source and
 * sticker count into a Parcelable extra. logFromBroadcastReceiver later reads the chosen component
 * and that extra back, then calls logEventStoryShared. Both ends depend on the EXTRA_ARGUMENTS key
 * and the private parcel layout.
 */
package com.velralia.app.stories.presentation

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

import com.velralia.feature.backgroundselector.BackgroundImageSource
import com.velralia.mira.Mira

internal class LogShareStoryResultUseCase(
    private val mira: Mira
) {

    private companion object {
        @Deprecated(
            "This is internal parameter and should not be used by anyone else. It's only safe to use within `writeArguments` and `readArguments` methods"
        )
        const val EXTRA_ARGUMENTS = "arguments"
    }

    fun logFromBroadcastReceiver(intent: Intent) {
        // The chooser only fills in EXTRA_CHOSEN_COMPONENT when an app was chosen; if it or the
        // arguments extra is missing, nothing is logged.
        val componentName = intent.getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)
            ?: return

        val arguments = readArguments(intent) ?: return

        mira.logEventStoryShared(
            appEndpointName = componentName.packageName,
            backgroundType = arguments.backgroundImageSource.value,
            trackingToken = null,
            numberOfStickers = arguments.numberOfStickers
        )
    }

    fun createBroadcastReceiverIntent(
        context: Context,
        cls: Class<*>,
        backgroundImageSource: BackgroundImageSource,
        numberOfStickers: Int
    ): Intent {
        return Intent(context, cls).also { intent ->
            writeArguments(intent, backgroundImageSource, numberOfStickers)
        }
    }

    @Suppress("DEPRECATION")
    private fun writeArguments(
        intent: Intent,
        backgroundImageSource: BackgroundImageSource,
        numberOfStickers: Int
    ) {
        val arguments = LogShareStoryResultArguments(
            backgroundImageSource = backgroundImageSource,
            numberOfStickers = numberOfStickers
        )

        intent.putExtra(EXTRA_ARGUMENTS, arguments)
    }

    @Suppress("DEPRECATION")
    private fun readArguments(
        intent: Intent
    ): LogShareStoryResultArguments? {
        return intent.getParcelableExtra(EXTRA_ARGUMENTS)
    }

    private data class LogShareStoryResultArguments(
        val backgroundImageSource: BackgroundImageSource,
        val numberOfStickers: Int
    ): Parcelable {

        /**
         * The companion is named CREATOR so that it becomes the static CREATOR field that
         * Android's Parcelable lookup expects.
         */
        companion object CREATOR : Parcelable.Creator<LogShareStoryResultArguments> {
            /**
             * The layout is the enum name as a string followed by the count as an int, so this
             * must read in the same order that writeToParcel writes; valueOf throws for an unknown
             * name.
             */
            override fun createFromParcel(parcel: Parcel): LogShareStoryResultArguments {
                return LogShareStoryResultArguments(
                    backgroundImageSource = parcel.readString()!!.let { BackgroundImageSource.valueOf(it) },
                    numberOfStickers = parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<LogShareStoryResultArguments?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(backgroundImageSource.name)
            dest.writeInt(numberOfStickers)
        }
    }
}
