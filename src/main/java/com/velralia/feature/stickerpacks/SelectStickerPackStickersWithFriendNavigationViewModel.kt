package com.velralia.feature.stickerpacks

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * Lets the friend's sticker screen ask the inner navigation host to go back.
 */
internal class SelectStickerPackStickersWithFriendNavigationViewModel : ViewModel() {

    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)

    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    fun popBackStack() {
        eventsChannel.trySend(Event.NavigateBack)
    }

    sealed class Event {

        object NavigateBack : Event()

    }
}
