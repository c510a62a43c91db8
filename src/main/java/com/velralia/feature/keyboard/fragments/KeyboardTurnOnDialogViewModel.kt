package com.velralia.feature.keyboard.fragments

import androidx.lifecycle.ViewModel

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel

/**
 * Turns the dialog's switch into an event that opens the system keyboard settings.
 */
internal class KeyboardTurnOnDialogViewModel : ViewModel() {

    interface Event

    object TurnOnKeyboardEvent : Event

    private val eventChannel = Channel<Event>(Channel.UNLIMITED)

    val eventReceiveChannel: ReceiveChannel<Event> = eventChannel

    fun onTurnOnKeyboardClicked() {
        eventChannel.trySend(TurnOnKeyboardEvent)
    }
}
