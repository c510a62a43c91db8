/*
 * Queues navigation requests as events on an unbounded channel, so requests made before a
 * collector attaches are kept in order.
 */
package com.velralia.app.feature.zazzle

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class ZazzleNavigator {

    sealed class Event {
        object NavigateToStickerSelector: Event()
        data class NavigateToProductDetails(val product: ZazzleProduct): Event()
    }

    /**
     * Unlimited capacity lets trySendBlocking return immediately without blocking the caller.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)

    val eventsFlow: Flow<Event> get() = eventsChannel.receiveAsFlow()

    fun navigateToStickerSelector() {
        eventsChannel.trySendBlocking(Event.NavigateToStickerSelector)
    }

    fun navigateToProductDetails(product: ZazzleProduct) {
        eventsChannel.trySendBlocking(Event.NavigateToProductDetails(product))
    }

}
