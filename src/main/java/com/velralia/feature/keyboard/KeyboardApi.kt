package com.velralia.feature.keyboard

import android.content.ComponentName
import android.content.Intent
import android.provider.Settings

import com.velralia.core.ApplicationContext

/**
 * What the app's screens open of the keyboard.
 *
 * @property context [ApplicationContext] instance.
 */
class KeyboardApi(private val context: ApplicationContext) {

    /**
     * The system screen of the keyboard's settings: its languages.
     */
    val settingsActivityIntent: Intent
        get() = Intent(Settings.ACTION_INPUT_METHOD_SUBTYPE_SETTINGS)
            .putExtra(
                Settings.EXTRA_INPUT_METHOD_ID,
                ComponentName(context, MirrorIME::class.java).flattenToShortString()
            )
}
