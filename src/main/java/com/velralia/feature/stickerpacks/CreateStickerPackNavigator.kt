package com.velralia.feature.stickerpacks

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * Carries navigation requests from the screens of the create-pack flow to its navigation host.
 */
class CreateStickerPackNavigator {

    /**
     * The unlimited buffer keeps a request waiting until the host collects it.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)

    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    fun navigateToStickerSearch() {
        eventsChannel.trySend(Event.NavigateToStickerSearch)
    }

    sealed class Event {

        object NavigateToStickerSearch : Event()

    }
}
