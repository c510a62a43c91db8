// Stand-in for the SyneVik support-chat SDK (com.synevik.library.core.SyneVik), which no registry
// serves; the tree holds only a few of its internal classes. It has no chat screen: it keeps the
// user, the events tracked for them and the chat pushes handed to it on the device.
package com.synevik.library.core

import com.google.firebase.messaging.RemoteMessage
import com.synevik.library.core.models.user.HCUser

object SyneVik {

    /** One tracked event. */
    data class Event(val name: String, val properties: Map<String, Any>)

    private var user: HCUser? = null

    /** The events tracked so far, oldest first. */
    val events: MutableList<Event> = java.util.Collections.synchronizedList(mutableListOf())

    /** The data of the chat pushes handed to showNotification, oldest first. */
    val notifications: MutableList<Map<String, String>> = java.util.Collections.synchronizedList(mutableListOf())

    /** Nothing initializes the chat here. */
    fun isInitialized(): Boolean = false

    fun isChatVisible(): Boolean = false

    fun isChatsListVisible(): Boolean = false

    fun showNotification(message: RemoteMessage) {
        notifications.add(message.data.toMap())
    }

    fun trackEvent(name: String, properties: MutableMap<String, Any>) {
        events.add(Event(name, properties.toMap()))
    }

    fun getUser(): HCUser? = user

    fun updateUser(user: HCUser) {
        this.user = user
    }
}
