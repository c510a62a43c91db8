// Stand-in for the Intercom support SDK (io.intercom.android.sdk), which no registry serves. It has
// no messenger: it keeps the registered user, their attributes and the events logged for them.
package io.intercom.android.sdk

import io.intercom.android.sdk.identity.Registration

class Intercom private constructor() {

    /** One logged event. */
    data class Event(val name: String, val metaData: Map<String, Any?>)

    var registration: Registration? = null
        private set

    val customAttributes: MutableMap<String, Any?> = mutableMapOf()

    val events: MutableList<Event> = java.util.Collections.synchronizedList(mutableListOf())

    fun registerIdentifiedUser(registration: Registration) {
        this.registration = registration
    }

    fun logEvent(name: String, metaData: Map<String, Any?>) {
        events.add(Event(name, metaData))
    }

    fun updateUser(userAttributes: UserAttributes) {
        customAttributes.putAll(userAttributes.customAttributes)
    }

    companion object {
        private val client = Intercom()

        @JvmStatic
        fun client(): Intercom = client
    }
}

class UserAttributes private constructor(val customAttributes: Map<String, Any?>) {

    class Builder {
        private var customAttributes: Map<String, Any?> = emptyMap()

        fun withCustomAttributes(attributes: Map<String, Any?>) = apply { customAttributes = attributes }

        fun build() = UserAttributes(customAttributes)
    }
}
