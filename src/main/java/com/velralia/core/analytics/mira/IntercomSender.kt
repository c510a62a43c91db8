/*
 * Adapts the Intercom SDK to the analytics sender interface: events are logged by name with their
 * properties, and user properties are sent as Intercom custom attributes.
 */
package com.velralia.core.analytics.mira

import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.UserAttributes

class IntercomSender(
    private val intercom: Intercom
) : com.velralia.mira.senders.IntercomSender {

    override fun sendEvent(eventType: String, eventProperties: Map<String, Any?>) {
        intercom.logEvent(eventType, eventProperties)
    }

    override fun sendUserProperties(userProperties: Map<String, Any?>) {
        intercom.updateUser(UserAttributes.Builder().withCustomAttributes(userProperties).build())
    }

}
