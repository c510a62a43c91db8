/*
 * Carries back-navigation requests from back() callers to whoever collects eventsFlow, through an
 * unbounded channel.
 */
package com.velralia.app

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class CreateFirstFaceNavigator {
    sealed class Event {
        object Back: Event()
    }

    /**
     * With UNLIMITED capacity, trySendBlocking does not wait for a collector and events queue
     * until they are received.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    fun back() {
        eventsChannel.trySendBlocking(Event.Back)
    }
}
