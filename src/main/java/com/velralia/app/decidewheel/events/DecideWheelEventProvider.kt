package com.velralia.app.decidewheel.events

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The wheel's events, shared with whoever hosts the wheel.
 */
class DecideWheelEventProvider {
    val eventsFlow = MutableSharedFlow<DecideWheelEvent>()
}
