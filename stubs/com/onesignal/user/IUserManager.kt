// Stand-in for the OneSignal SDK 5 user (com.onesignal.user): keeps the user's tags.
package com.onesignal.user

import com.onesignal.user.subscriptions.IPushSubscription

class IUserManager internal constructor() {

    private val tags: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap()

    val pushSubscription = IPushSubscription()

    fun addTags(tags: Map<String, String>) {
        this.tags.putAll(tags)
    }

    fun removeTags(keys: Collection<String>) {
        keys.forEach { tags.remove(it) }
    }

    fun getTags(): Map<String, String> = tags.toMap()
}
