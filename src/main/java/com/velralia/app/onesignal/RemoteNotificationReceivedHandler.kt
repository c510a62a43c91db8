/*
 * Turns each incoming OneSignal notification that has an id into a NotificationReceived event and
 * queues it on a shared channel, which the rest of the app reads through events.
 */
package com.velralia.app.onesignal

import com.onesignal.notifications.INotificationReceivedEvent
import com.onesignal.notifications.INotificationServiceExtension
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class RemoteNotificationReceivedHandler : INotificationServiceExtension {

    sealed class Event {
        data class NotificationReceived(
            val notificationId: String,
            val templateId: String?
        ) : Event()
    }

    companion object {
        /**
         * Because the channel lives in the companion, every handler instance feeds one queue, and
         * unlimited capacity means send never suspends; with receiveAsFlow, each event goes to
         * only one collector.
         */
        private val eventsChannel = Channel<Event>(Channel.UNLIMITED)

        val events: Flow<Event>
            get() = eventsChannel.receiveAsFlow()
    }

    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun onNotificationReceived(event: INotificationReceivedEvent) {
        // The notification is shown unchanged, even when it has no id.
        val notification = event.notification

        val notificationId = notification.notificationId ?: return

        val templateId = notification.templateId

        // Sending from a coroutine keeps the callback from waiting on the channel.
        coroutineScope.launch {
            eventsChannel.send(
                Event.NotificationReceived(
                    notificationId = notificationId,
                    templateId = templateId
                )
            )
        }
    }
}
