/*
 * Implements AnalyticsService on top of FirebaseAnalytics. Generic events and user properties are
 * flattened to strings. Screen views, purchases, logout and sign-up use Firebase's predefined
 * event names and parameter keys, with typed values where those apply.
 */
package com.velralia.app.analytics

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ParametersBuilder
import com.velralia.core.AnalyticsEvent
import com.velralia.core.AnalyticsService

class FirebaseAnalyticsService(
    private val firebaseAnalytics: FirebaseAnalytics
) : AnalyticsService {
    override fun sendEvent(eventType: String, eventProperties: Map<String, Any?>) {
        // Every value is stored as a string, so a number 3 arrives as "3". Null values are put as
        // null strings rather than skipped.
        val firebaseEventProperties = Bundle().apply {
            eventProperties.forEach { (property, value) ->
                putString(property, value?.toString())
            }
        }

        firebaseAnalytics.logEvent(eventType, firebaseEventProperties)
    }

    override fun sendUserProperties(userProperties: Map<String, Any?>) {
        // Each property is set with its own call, and a null value is passed on as null.
        userProperties.forEach { (propertyName, propertyValue) ->
            firebaseAnalytics.setUserProperty(propertyName, propertyValue?.toString())
        }
    }

    override fun logScreenView(screenClass: String, screenName: String) {
        firebaseAnalytics.logEvent(
            FirebaseAnalytics.Event.SCREEN_VIEW,
            ParametersBuilder().apply {
                param(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
                param(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass)
            }.bundle
        )
    }

    override fun logPurchase(affiliation: String, priceCurrencyCode: String, priceAmount: Double) {
        val params = Bundle().apply {
            putString(FirebaseAnalytics.Param.AFFILIATION, affiliation)
            putString(FirebaseAnalytics.Param.CURRENCY, priceCurrencyCode)
            // The amount stays a double so Firebase receives a numeric value, while the currency
            // and affiliation are strings.
            putDouble(FirebaseAnalytics.Param.VALUE, priceAmount)
        }

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, params)
    }

    override fun logLogout() {
        // The event name comes from the shared AnalyticsEvent enum, and the event carries no
        // parameters.
        firebaseAnalytics.logEvent(AnalyticsEvent.LOGOUT.value, null)
    }

    override fun logSignUp(method: String, success: Boolean) {
        val params = Bundle().apply {
            putString(FirebaseAnalytics.Param.METHOD, method)
            // The success flag is sent as the integer 1 or 0 rather than as a boolean.
            putInt(FirebaseAnalytics.Param.SUCCESS, if (success) 1 else 0)
        }

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, params)
    }
}
