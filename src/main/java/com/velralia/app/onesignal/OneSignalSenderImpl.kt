/*
 * Copies a property map onto OneSignal user tags: non-null values are added as their toString
 * text, null-valued keys are removed, and exceptions are swallowed.
 */
package com.velralia.app.onesignal

import com.velralia.mira.senders.OneSignalSender
import com.onesignal.OneSignal

class OneSignalSenderImpl : OneSignalSender {

    override fun sendUserProperties(userProperties: Map<String, Any?>) {
        runCatching {
            OneSignal.user.addTags(userProperties.filterValues { it != null }.mapValues { it.value.toString() })
            OneSignal.user.removeTags(userProperties.filter { it.value == null }.keys)
        }
    }
}
