/*
 * One shared flow takes in sent create events and serves them to collectors.
 */
package com.velralia.app.feature.create

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

class CreateEventBus : CreateEventsSender, CreateEventsReceiver {

    /**
     * The unbounded buffer lets tryEmit always succeed; with no replay, events sent while nothing
     * collects are lost.
     */
    private val eventsMutableSharedFlow = MutableSharedFlow<CreateEvent>(
        extraBufferCapacity = Int.MAX_VALUE
    )

    override val events: SharedFlow<CreateEvent> = eventsMutableSharedFlow

    override fun send(event: CreateEvent) {
        eventsMutableSharedFlow.tryEmit(event)
    }
}
