/*
 * Passes the outcome of a sticker search to a waiting collector as events on one channel:
 * cancelSearch sends a cancellation, and assigning a non-null searchedSticker sends it as found,
 * both launched on a background scope.
 */
package com.velralia.app.search

import com.velralia.core.data.StickerGridClickData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class SearchStickerInteractor {
    sealed class Event {
        object SearchCancelled : Event()

        data class StickerFound(
            val clickData: StickerGridClickData,
        ) : Event()
    }

    /**
     * The default capacity plus DROP_OLDEST keeps one pending event, so an unread event is
     * replaced by the next.
     */
    private val eventsChannel = Channel<Event>(
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Collectors share the one channel, so each event reaches only one of them.
     */
    val eventsFlow: Flow<Event> get() = eventsChannel.receiveAsFlow()

    fun cancelSearch() {
        coroutineScope.launch {
            eventsChannel.send(Event.SearchCancelled)
        }
    }

    /**
     * The sticker picked on the search screen; setting it hands it to whoever waits for the search.
     */
    var searchedSticker: StickerGridClickData? = null
        set(clickData) {
            field = clickData
            // Assigning null clears the sticker without sending an event.
            if (clickData != null) {
                coroutineScope.launch {
                    eventsChannel.send(Event.StickerFound(clickData))
                }
            }
        }
}
