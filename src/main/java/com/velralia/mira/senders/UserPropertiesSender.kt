package com.velralia.mira.senders

/**
 * Takes a batch of user properties; a null value tells the sender to clear that key.
 */
interface UserPropertiesSender {
    fun sendUserProperties(userProperties: Map<String, Any?>)
}
