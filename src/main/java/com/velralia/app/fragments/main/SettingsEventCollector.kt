/*
 * Reacts only to OpenKeyboardSettings, launching the keyboard's settings activity intent from the
 * fragment's context; every other settings event is ignored.
 */
package com.velralia.app.fragments.main

import com.velralia.app.feature.settings.SettingsEvent
import kotlinx.coroutines.flow.FlowCollector

internal class SettingsEventCollector(
    private val fragment: MainNavigationFragment,
) : FlowCollector<SettingsEvent> {

    override suspend fun emit(event: SettingsEvent) {
        when (event) {
            is SettingsEvent.OpenKeyboardSettings -> {
                // requireContext throws when the fragment is detached.
                fragment.requireContext().startActivity(fragment.apiKeyboard.settingsActivityIntent)
            }
            else -> {}
        }
    }
}
