// Stand-in for the OneSignal SDK 5 notification types (com.onesignal.notifications).
package com.onesignal.notifications

import org.json.JSONObject

class INotificationsManager internal constructor() {

    private val clickListeners = mutableListOf<INotificationClickListener>()

    fun addClickListener(listener: INotificationClickListener) {
        clickListeners.add(listener)
    }

    /** A tap on a shown push (no push arrives here, so a test's own call stands in for it). */
    fun click(notification: INotification) {
        val event = object : INotificationClickEvent {
            override val notification = notification
        }
        clickListeners.forEach { it.onClick(event) }
    }
}

interface INotification {
    val notificationId: String?
    val templateId: String?
    val launchURL: String?
    val additionalData: JSONObject?
}

interface INotificationClickEvent {
    val notification: INotification
}

interface INotificationClickListener {
    fun onClick(event: INotificationClickEvent)
}

interface INotificationReceivedEvent {
    val notification: INotification
}

/** Named in the manifest; called for each push as it arrives. */
interface INotificationServiceExtension {
    fun onNotificationReceived(event: INotificationReceivedEvent)
}
