// Stand-in for the Amplitude Android SDK 2.x client (com.amplitude.api.AmplitudeClient), which no
// registry serves. It keeps the device id it makes on initialize(), the user id and user
// properties, and queues the events it is given (the real SDK uploads that queue; this one keeps
// it on the device).
package com.amplitude.api

import android.app.Application
import android.content.Context
import org.json.JSONObject
import java.util.UUID

class AmplitudeClient internal constructor() {

    /** One logged event, with the user id it was logged under. */
    data class Event(val eventType: String, val eventProperties: JSONObject?, val userId: String?)

    var deviceId: String? = null
        private set

    var userId: String? = null

    /** The user properties set so far, merged. */
    val userProperties = JSONObject()

    /** The events logged so far, oldest first. */
    val events: MutableList<Event> = java.util.Collections.synchronizedList(mutableListOf())

    private var deviceIdCallback: AmplitudeDeviceIdCallback? = null

    private var trackingSessionEvents = false

    fun initialize(context: Context, apiKey: String): AmplitudeClient {
        if (deviceId == null) {
            val id = UUID.randomUUID().toString()
            deviceId = id
            deviceIdCallback?.onDeviceIdReady(id)
        }
        return this
    }

    fun enableForegroundTracking(application: Application): AmplitudeClient = this

    fun trackSessionEvents(trackingSessionEvents: Boolean): AmplitudeClient {
        this.trackingSessionEvents = trackingSessionEvents
        return this
    }

    fun setDeviceIdCallback(callback: AmplitudeDeviceIdCallback) {
        deviceIdCallback = callback
    }

    @Synchronized
    fun setUserProperties(userProperties: JSONObject) {
        userProperties.keys().forEach { key ->
            this.userProperties.put(key, userProperties.opt(key))
        }
    }

    fun logEvent(eventType: String) {
        logEvent(eventType, null)
    }

    fun logEvent(eventType: String, eventProperties: JSONObject?) {
        events.add(Event(eventType, eventProperties, userId))
    }
}
