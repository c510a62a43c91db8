/*
 * Relays events from CreateStickerPackNavigator to the nav host. Only NavigateToStickerSearch is
 * turned into this view model's own Event; every other navigator event is dropped.
 */
package com.velralia.feature.stickerpacks

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

internal class CreateStickerPackNavHostViewModel(
    private val navigatorCreateStickerPack: CreateStickerPackNavigator
) : ViewModel() {

    /**
     * Unlimited capacity means send in the collector never suspends. receiveAsFlow hands each
     * event to just one collector, and events are not replayed.
     */
    private val eventsChannel = Channel<Event>(capacity = Channel.UNLIMITED)

    init {
        viewModelScope.launch {
            navigatorCreateStickerPack.eventsFlow.collect { event ->
                when (event) {
                    is CreateStickerPackNavigator.Event.NavigateToStickerSearch -> eventsChannel.send(Event.NavigateToStickerSearch)
                    else -> Unit
                }
            }
        }
    }

    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    sealed class Event {

        object NavigateToStickerSearch : Event()

    }
}
