// Stand-in for the AppMetrica SDK (io.appmetrica.analytics.AppMetrica), which no registry serves.
// It keeps what it is given (the real SDK uploads it): events with their attributes, user profile
// attributes, the profile id and app opens.
package io.appmetrica.analytics

import android.app.Application
import android.content.Context
import io.appmetrica.analytics.profile.UserProfile

object AppMetrica {

    /** One reported event. */
    data class Event(val name: String, val attributes: Map<String, Any?>)

    private var config: AppMetricaConfig? = null

    var userProfileID: String? = null
        private set

    /** The events reported so far, oldest first. */
    val events: MutableList<Event> = java.util.Collections.synchronizedList(mutableListOf())

    /** The user profile attributes reported so far, merged. */
    val userProfileAttributes: MutableMap<String, Any> = java.util.concurrent.ConcurrentHashMap()

    /** The deeplinks reported as app opens, oldest first. */
    val appOpens: MutableList<String> = mutableListOf()

    @JvmStatic
    fun activate(context: Context, config: AppMetricaConfig) {
        this.config = config
    }

    @JvmStatic
    fun enableActivityAutoTracking(application: Application) {
        // Activities are not followed here.
    }

    @JvmStatic
    fun reportEvent(eventName: String, attributes: Map<String, Any?>?) {
        events.add(Event(eventName, attributes.orEmpty()))
    }

    @JvmStatic
    fun reportUserProfile(profile: UserProfile) {
        userProfileAttributes.putAll(profile.attributes)
    }

    @JvmStatic
    fun setUserProfileID(profileID: String?) {
        userProfileID = profileID
    }

    @JvmStatic
    fun reportAppOpen(deeplink: String) {
        appOpens.add(deeplink)
    }
}
