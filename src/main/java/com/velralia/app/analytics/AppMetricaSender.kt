/*
 * Forwards events and user properties to AppMetrica. Events pass through unchanged. User
 * properties are gathered into one profile, where Int, Float and Double values become numeric
 * attributes and every other value becomes a string attribute.
 */
package com.velralia.app.analytics

import com.velralia.mira.senders.YandexMetricaSender
import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.profile.Attribute
import io.appmetrica.analytics.profile.UserProfile

class AppMetricaSender : YandexMetricaSender {
    override fun sendEvent(eventType: String, eventProperties: Map<String, Any?>) {
        AppMetrica.reportEvent(eventType, eventProperties)
    }

    override fun sendUserProperties(userProperties: Map<String, Any?>) {
        val userProfileBuilder = UserProfile.newBuilder()
        // Int and Float are widened to Double because numeric attributes take a Double. A null
        // value falls to the else branch and is sent as the text "null".
        userProperties.forEach { (name, value) ->
            when (value) {
                is Int -> userProfileBuilder.apply(
                    Attribute.customNumber(name)
                        .withValue(value.toDouble())
                )
                is Float -> userProfileBuilder.apply(
                    Attribute.customNumber(name)
                        .withValue(value.toDouble())
                )
                is Double -> userProfileBuilder.apply(
                    Attribute.customNumber(name)
                        .withValue(value)
                )
                else -> userProfileBuilder.apply(
                    Attribute.customString(name)
                        .withValue(value.toString())
                )
            }
        }
        // All attributes are sent in a single profile report after the loop, not in one call per
        // property.
        AppMetrica.reportUserProfile(userProfileBuilder.build())
    }
}
