/*
 * Maps each SettingsEvent in one of two ways. Some become a direct call on
 * EmojisNavigationViewModel or its main navigator. The others become one of the view model's
 * Events, which is queued on its eventsChannel for the main screen to act on.
 */
package com.velralia.app.fragments.main

import com.velralia.app.feature.characterconstructor.domain.CharacterSection
import com.velralia.app.feature.settings.SettingsEvent
import com.velralia.mira.MiraMonetizationOnboardingSource
import kotlinx.coroutines.flow.FlowCollector

/**
 * Turns the settings screen's actions into the main tabs' events. OpenKeyboardSettings is left to
 * MainNavigationFragment's SettingsEventCollector.
 */
internal class SettingsEventsCollector(
    private val viewModel: EmojisNavigationViewModel,
) : FlowCollector<SettingsEvent> {

    override suspend fun emit(event: SettingsEvent) {
        // The when yields null in three cases: a face style change, a keyboard install, and
        // OpenKeyboardSettings, which this collector leaves alone. The first two are already
        // handled here by a direct call. Every other event maps to exactly one navigation event.
        val navigationEvent = when (event) {
            is SettingsEvent.ChangeFaceStyle -> {
                // The face style goes on with its flag for moving to the room afterwards, and no
                // navigation event is queued.
                viewModel.changeFaceStyle(event.faceStyle, event.shouldNavigateToRoom)
                null
            }
            is SettingsEvent.InstallKeyboard -> {
                viewModel.navigatorMain.navigateToInstallKeyboard(isSkipVisible = false)
                null
            }
            is SettingsEvent.Logout -> EmojisNavigationViewModel.Event.ShowLogoutConfirmation
            is SettingsEvent.SignIn -> EmojisNavigationViewModel.Event.SignUp
            is SettingsEvent.ShowConstructor -> EmojisNavigationViewModel.Event.ShowConstructor(CharacterSection.Face)
            is SettingsEvent.ExportStickerPack -> EmojisNavigationViewModel.Event.CreateStickerPack
            is SettingsEvent.ShareApp -> EmojisNavigationViewModel.Event.ShowShareApp
            is SettingsEvent.DeleteAccount -> EmojisNavigationViewModel.Event.ShowDeleteAccountDialog
            is SettingsEvent.SelectLocale -> EmojisNavigationViewModel.Event.SelectLocale
            is SettingsEvent.ShowMonetizationOnboarding -> EmojisNavigationViewModel.Event.ShowMonetizationOnboarding(
                MiraMonetizationOnboardingSource.SETTINGS
            )
            is SettingsEvent.OpenKeyboardSettings -> null
        }

        if (navigationEvent != null) {
            // send suspends if the channel can't take the event at once, so emit returns only
            // after the event is queued.
            viewModel.eventsChannel.send(navigationEvent)
        }
    }
}
