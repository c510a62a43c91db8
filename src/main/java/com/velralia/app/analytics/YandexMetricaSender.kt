/*
 * Forwards analytics data to the YandexMetrica SDK through the sender interface from the mira
 * senders package. Events are passed through unchanged. User properties are gathered into a single
 * UserProfile, one attribute per entry, and reported in one call.
 */
package com.velralia.app.analytics

import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.profile.Attribute
import com.yandex.metrica.profile.UserProfile

class YandexMetricaSender : com.velralia.mira.senders.YandexMetricaSender {

    override fun sendEvent(eventType: String, eventProperties: Map<String, Any>) {
        YandexMetrica.reportEvent(eventType, eventProperties)
    }

    override fun sendUserProperties(userProperties: Map<String, Any>) {
        val profileBuilder = UserProfile.newBuilder()

        // Int, Float and Double values become custom number attributes as doubles. Every other
        // type, including Long and Boolean, becomes a custom string through toString, so true is
        // stored as "true".
        userProperties.forEach { (key, value) ->
            when (value) {
                is Int -> profileBuilder.apply(Attribute.customNumber(key).withValue(value.toDouble()))
                is Float -> profileBuilder.apply(Attribute.customNumber(key).withValue(value.toDouble()))
                is Double -> profileBuilder.apply(Attribute.customNumber(key).withValue(value))
                else -> profileBuilder.apply(Attribute.customString(key).withValue(value.toString()))
            }
        }

        YandexMetrica.reportUserProfile(profileBuilder.build())
    }

}
