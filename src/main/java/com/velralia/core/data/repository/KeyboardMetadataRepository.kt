package com.velralia.core.data.repository

/**
 * State of the app's keyboard in the system input method settings.
 */
interface KeyboardMetadataRepository {
    val isKeyboardEnabled: Boolean
    val isInputMethodSelected: Boolean
    val keyboardSubtypeLocales: List<String>

    fun showSwitchKeyboardDialog()
}
