/*
 * Defines the closed set of actions the settings screen can request; only the face style change
 * carries data.
 */
package com.velralia.app.feature.settings

import com.velralia.core.data.FaceStyle

sealed class SettingsEvent {

    /**
     * Navigation to the room is requested by default unless shouldNavigateToRoom is false.
     */
    data class ChangeFaceStyle(
        val faceStyle: FaceStyle,
        val shouldNavigateToRoom: Boolean = true
    ) : SettingsEvent()

    object InstallKeyboard : SettingsEvent()

    object Logout : SettingsEvent()

    object SignIn : SettingsEvent()

    object OpenKeyboardSettings : SettingsEvent()

    object ShowConstructor : SettingsEvent()

    object ExportStickerPack : SettingsEvent()

    object ShareApp : SettingsEvent()

    object DeleteAccount : SettingsEvent()

    object SelectLocale : SettingsEvent()

    object ShowMonetizationOnboarding : SettingsEvent()

}
