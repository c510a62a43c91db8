package com.velralia.app.onesignal

import android.content.Context
import com.onesignal.OSNotificationReceivedEvent
import com.onesignal.OneSignal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class RemoteNotificationReceivedHandler : OneSignal.OSRemoteNotificationReceivedHandler {

    sealed class Event {
        data class NotificationReceived(
            val notificationId: String,
            val templateId: String?
        ) : Event()
    }

    companion object {
        /**
         * The channel is shared by all handler instances. UNLIMITED buffers events until they are
         * collected. receiveAsFlow hands each event to only one collector.
         */
        private val eventsChannel = Channel<Event>(Channel.UNLIMITED)

        val events: Flow<Event>
            get() = eventsChannel.receiveAsFlow()
    }

    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun remoteNotificationReceived(
        context: Context,
        notificationReceivedEvent: OSNotificationReceivedEvent
    ) {
        val notification = notificationReceivedEvent.notification
        // The notification is completed unchanged before the id check, so it is completed even
        // when it has no id.
        notificationReceivedEvent.complete(notification)

        val notificationId = notification.notificationId ?: return

        val templateId = notification.templateId

        // Each event is sent from its own coroutine, so send order is not guaranteed.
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
