// Stand-in for the SyneVik support-chat SDK (com.synevik.library.core.SyneVik), which no registry
// serves; the tree holds only a few of its internal classes. It has no chat screen: it keeps the
// user and the events tracked for them on the device.
package com.synevik.library.core

import com.synevik.library.core.models.user.HCUser

object SyneVik {

    /** One tracked event. */
    data class Event(val name: String, val properties: Map<String, Any>)

    private var user: HCUser? = null

    /** The events tracked so far, oldest first. */
    val events: MutableList<Event> = java.util.Collections.synchronizedList(mutableListOf())

    /** Nothing initializes the chat here. */
    fun isInitialized(): Boolean = false

    fun isChatVisible(): Boolean = false

    fun isChatsListVisible(): Boolean = false

    fun trackEvent(name: String, properties: MutableMap<String, Any>) {
        events.add(Event(name, properties.toMap()))
    }

    fun getUser(): HCUser? = user

    fun updateUser(user: HCUser) {
        this.user = user
    }
}
