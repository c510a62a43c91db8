package com.velralia.app.feature.settings

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Carries the settings screens' events to the screens that act on them. Events sent while nothing
 * collects are dropped.
 */
class SettingsEventBus : SettingsEventsSender, SettingsEventsReceiver {

    private val eventsMutableSharedFlow = MutableSharedFlow<SettingsEvent>(
        extraBufferCapacity = Int.MAX_VALUE
    )

    override val eventsSharedFlow: SharedFlow<SettingsEvent> = eventsMutableSharedFlow

    override fun send(event: SettingsEvent) {
        eventsMutableSharedFlow.tryEmit(event)
    }
}
