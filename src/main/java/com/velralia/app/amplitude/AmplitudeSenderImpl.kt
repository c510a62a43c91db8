package com.velralia.app.amplitude

import com.amplitude.api.AmplitudeClient
import com.velralia.mira.senders.AmplitudeSender
import org.json.JSONObject

/**
 * Hands Mira's events and user properties to the Amplitude client. A null value goes out as
 * JSONObject.NULL.
 */
internal class AmplitudeSenderImpl(
    private val amplitude: AmplitudeClient
) : AmplitudeSender {

    override fun sendEvent(eventType: String, eventProperties: Map<String, Any?>) {
        amplitude.logEvent(eventType, JSONObject(eventProperties))
    }

    override fun sendUserProperties(userProperties: Map<String, Any?>) {
        amplitude.setUserProperties(JSONObject(userProperties))
    }
}
