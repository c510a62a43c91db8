/*
 * Tracks two system facts about the keyboard: whether it is enabled in the input settings
 * (ticked), and whether it is both enabled and the selected input method (installed). They are
 * kept in two StateFlows, read at construction and again in updateKeyboardInstallState.
 * actionButtonStateFlow turns them into the single button's look, and keyboardInstallAction
 * performs the step that button shows. One-off events go out through an unlimited channel, and
 * stickerFlow supplies the sticker drawn on the screen.
 */
package com.velralia.feature.keyboard.fragments

import android.view.View

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel

import com.velralia.core.data.EmojiData
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.KeyboardMetadataRepository
import com.velralia.core.data.repository.LocaleRepository
import com.velralia.feature.keyboard.R

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * State of the keyboard install screen: the keyboard is first ticked (enabled in the system input
 * settings), then selected as the current input method.
 */
internal class KeyboardInstallViewModel(
    private val repositoryKeyboardMetadata: KeyboardMetadataRepository,
    repositoryFace: FaceRepository,
    repositoryLocale: LocaleRepository,
) : ViewModel() {

    /**
     * visibility is a View visibility constant; textRes is null when the button is hidden.
     */
    data class ActionButtonState(val visibility: Int, @StringRes val textRes: Int?)

    sealed class Event {
        object Dismiss : Event()
        object TickKeyboard : Event()
        object NotifyUserThatKeyboardInstalled : Event()
    }

    /**
     * Seeded from the repository when the view model is built; only updateKeyboardInstallState
     * refreshes it.
     */
    private val isMirrorKeyboardTickedMutableStateFlow =
        MutableStateFlow(repositoryKeyboardMetadata.isKeyboardEnabled)
    val isMirrorKeyboardTicked: StateFlow<Boolean> = isMirrorKeyboardTickedMutableStateFlow

    private val isMirrorKeyboardInstalledMutableStateFlow =
        MutableStateFlow(repositoryKeyboardMetadata.isKeyboardInstalled())
    val isMirrorKeyboardInstalled: StateFlow<Boolean> = isMirrorKeyboardInstalledMutableStateFlow

    /**
     * The button ticks the keyboard, then switches to it, and is hidden once both are done.
     */
    val actionButtonStateFlow: Flow<ActionButtonState> =
        isMirrorKeyboardTicked.combine(isMirrorKeyboardInstalled) { isTicked, isInstalled ->
            when {
                // Ticked but not selected gives a visible switch button; ticked and selected hides
                // it. Installed requires ticked, so the tick case is checked first.
                !isTicked -> ActionButtonState(View.VISIBLE, R.string.fragment_keyboard_install_button_tick_keyboard)
                !isInstalled -> ActionButtonState(View.VISIBLE, R.string.fragment_keyboard_install_button_switch_keyboard)
                else -> ActionButtonState(View.GONE, null)
            }
        }

    /**
     * The onboarding sticker of the user's own face, in the app's language.
     */
    val stickerFlow: Flow<Sticker> =
        repositoryFace.faceMyselfFlow.filterNotNull().combine(repositoryLocale.localeFlow.filterNotNull()) { face, locale ->
            val emoji = EmojiData("716940511", "unlock_hundreds", locale.language, null, false, false, false)

            StickerData(face, null, emoji, locale)
        }

    /**
     * With unlimited capacity, trySend does not drop an event for lack of room; each event is
     * received by one collector.
     */
    private val eventChannel = Channel<Event>(Channel.UNLIMITED)
    val eventsFlow: Flow<Event> = eventChannel.receiveAsFlow()

    fun dismiss() {
        eventChannel.trySend(Event.Dismiss)
    }

    fun keyboardInstallAction() {
        // Does the step the button shows: ticking is left to the screen through an event, and
        // switching is asked of the repository. With both done, the call does nothing.
        when {
            !isMirrorKeyboardTicked.value -> eventChannel.trySend(Event.TickKeyboard)
            !isMirrorKeyboardInstalled.value -> repositoryKeyboardMetadata.showSwitchKeyboardDialog()
        }
    }

    /**
     * Reads the system settings again; the user is told once the keyboard becomes installed.
     */
    fun updateKeyboardInstallState() {
        // Read before the refresh, so the change from not installed to installed can be seen.
        val wasInstalled = isMirrorKeyboardInstalled.value

        isMirrorKeyboardTickedMutableStateFlow.value = repositoryKeyboardMetadata.isKeyboardEnabled
        isMirrorKeyboardInstalledMutableStateFlow.value = repositoryKeyboardMetadata.isKeyboardInstalled()

        // Only that change notifies: a second call after install finds wasInstalled true and sends
        // nothing.
        if (!wasInstalled && isMirrorKeyboardInstalled.value) {
            eventChannel.trySend(Event.NotifyUserThatKeyboardInstalled)
        }
    }

    /**
     * Installed means enabled and selected, so it cannot be true while the keyboard is unticked.
     */
    private fun KeyboardMetadataRepository.isKeyboardInstalled() =
        isKeyboardEnabled && isInputMethodSelected
}
