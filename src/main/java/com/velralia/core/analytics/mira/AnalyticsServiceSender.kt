/*
 * Adapts AnalyticsService to Mira's FirebaseSender interface, handing both events and user
 * properties straight through.
 */
package com.velralia.core.analytics.mira

import com.velralia.core.AnalyticsService
import com.velralia.mira.senders.FirebaseSender

/**
 * Mira's Firebase destination, over AnalyticsService.
 */
class AnalyticsServiceSender(private val serviceAnalytics: AnalyticsService) : FirebaseSender {

    /**
     * The event name and its properties reach AnalyticsService exactly as given, with no renaming
     * or filtering.
     */
    override fun sendEvent(eventType: String, eventProperties: Map<String, Any?>) {
        serviceAnalytics.sendEvent(eventType, eventProperties)
    }

    override fun sendUserProperties(userProperties: Map<String, Any?>) {
        serviceAnalytics.sendUserProperties(userProperties)
    }
}
