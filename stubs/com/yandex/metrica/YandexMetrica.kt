// Stand-in for the older YandexMetrica SDK (com.yandex.metrica.YandexMetrica), which no registry
// serves. It keeps what it is given (the real SDK uploads it): events, user profile attributes and
// revenues.
package com.yandex.metrica

import com.yandex.metrica.profile.UserProfile

object YandexMetrica {

    /** One reported event. */
    data class Event(val name: String, val attributes: Map<String, Any>)

    /** The events reported so far, oldest first. */
    val events: MutableList<Event> = java.util.Collections.synchronizedList(mutableListOf())

    /** The user profile attributes reported so far, merged. */
    val userProfileAttributes: MutableMap<String, Any> = java.util.concurrent.ConcurrentHashMap()

    /** The revenues reported so far, oldest first. */
    val revenues: MutableList<Revenue> = mutableListOf()

    @JvmStatic
    fun reportEvent(eventName: String, attributes: Map<String, Any>) {
        events.add(Event(eventName, attributes))
    }

    @JvmStatic
    fun reportUserProfile(profile: UserProfile) {
        userProfileAttributes.putAll(profile.attributes)
    }

    @JvmStatic
    fun reportRevenue(revenue: Revenue) {
        revenues.add(revenue)
    }
}
