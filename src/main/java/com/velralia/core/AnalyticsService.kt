package com.velralia.core

/**
 * The analytics backend behind Mira's Firebase sender, plus the events it logs in its own terms.
 */
interface AnalyticsService {
    fun sendEvent(eventType: String, eventProperties: Map<String, Any?>)

    fun sendUserProperties(userProperties: Map<String, Any?>)

    fun logScreenView(screenClass: String, screenName: String)

    fun logPurchase(affiliation: String, priceCurrencyCode: String, priceAmount: Double)

    fun logLogout()

    fun logSignUp(method: String, success: Boolean)
}
