/*
 * Turns a cancel action on the sticker search screen into a CancelSearch event. The unlimited
 * channel lets trySendBlocking return at once, and each event reaches a single collector.
 */
package com.velralia.feature.stickerpacks

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

internal class CreateStickerpackStickerSearchViewModel : ViewModel() {

    private val eventsChannel = Channel<Event>(capacity = Channel.UNLIMITED)

    fun cancelSearch() {
        eventsChannel.trySendBlocking(Event.CancelSearch)
    }

    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    sealed class Event {

        object CancelSearch : Event()

    }

}
