/*
 * Applies each emitted action button state to the given button, setting its visibility and then
 * its text.
 */
package com.velralia.feature.keyboard.fragments

import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.flow.FlowCollector

internal class ActionButtonStateCollector(private val buttonAction: MaterialButton) :
    FlowCollector<KeyboardInstallViewModel.ActionButtonState> {

    override suspend fun emit(value: KeyboardInstallViewModel.ActionButtonState) {
        buttonAction.visibility = value.visibility

        val textRes = value.textRes
        if (textRes != null) {
            buttonAction.setText(textRes)
        } else {
            // A state with no text resource clears the button's text.
            buttonAction.text = null
        }
    }
}
