package com.velralia.mira.senders

/**
 * Takes one event with its properties, as MiraBase hands them on.
 */
interface EventSender {
    fun sendEvent(eventType: String, eventProperties: Map<String, Any?>)
}
