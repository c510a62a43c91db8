/*
 * Initializes the OneSignal SDK and turns notification clicks and received-notification signals
 * into a single stream of Event values. init registers a click listener and starts a collector on
 * RemoteNotificationReceivedHandler.events. Both push into an unlimited channel from coroutines on
 * a supervised Default-dispatcher scope, and eventsFlow exposes that channel. Nothing is emitted
 * until init has run, and init also logs the user in with the device id from
 * amplitudeDeviceIdProvider.
 */
package com.velralia.app.onesignal

import android.content.Context
import com.velralia.app.R
import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import com.velralia.mira.senders.OneSignalSender
import com.onesignal.OneSignal
import com.onesignal.notifications.INotificationClickEvent
import com.onesignal.notifications.INotificationClickListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.bind
import org.kodein.di.provider

class OneSignalModule(
    context: Context,
    val amplitudeDeviceIdProvider: AmplitudeDeviceIdProvider
) : DIAware {

    companion object {
        val DIModule = DI.Module("OneSignal") {

            // Kodein's provider binding builds a fresh OneSignalSenderImpl on every retrieval
            // rather than sharing one instance.
            bind<OneSignalSender>() with provider { OneSignalSenderImpl() }
        }
    }

    sealed interface Event {

        data class NotificationReceived(
            val notificationId: String,
            val templateId: String?,
        ) : Event

        data class NotificationOpenedWithLaunchUrl(
            val notificationId: String,
            val templateId: String?,
            val launchUrl: String
        ) : Event

        data class NotificationOpenedWithLaunchAdditionalData(
            val notificationId: String,
            val templateId: String?,
            val data: JSONObject
        ) : Event
    }

    // Unlimited capacity, so sending an event never suspends
    internal val eventsChannel = Channel<Event>(capacity = Channel.UNLIMITED)

    override val di: DI by closestDI(context)

    /**
     * SupervisorJob keeps one failed launch, such as a failing login, from cancelling the other
     * coroutines or the scope.
     */
    private val coroutineScope = CoroutineScope(
        SupervisorJob() + Dispatchers.Default
    )

    /**
     * receiveAsFlow hands each event to exactly one collector, so two collectors split the events
     * between them rather than each seeing all of them.
     */
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    fun init(context: Context) {
        val appId = context.resources.getString(R.string.onesignal_app_id)

        OneSignal.initWithContext(context = context, appId = appId)

        OneSignal.notifications.addClickListener(
            object : INotificationClickListener {

                override fun onClick(event: INotificationClickEvent) {
                    val notification = event.notification

                    // Skip notifications that have no id
                    val id = notification.notificationId ?: return

                    val templateId = notification.templateId

                    val launchUrl = notification.launchURL

                    val additionalData = notification.additionalData

                    // The launch URL takes precedence: a click carrying both a launchURL and
                    // additionalData yields only NotificationOpenedWithLaunchUrl, and a click with
                    // neither sends nothing.
                    coroutineScope.launch {
                        if (launchUrl != null) {
                            eventsChannel.send(
                                Event.NotificationOpenedWithLaunchUrl(
                                    notificationId = id,
                                    templateId = templateId,
                                    launchUrl = launchUrl
                                )
                            )
                        } else if (additionalData != null) {
                            eventsChannel.send(
                                Event.NotificationOpenedWithLaunchAdditionalData(
                                    notificationId = id,
                                    templateId = templateId,
                                    data = additionalData
                                )
                            )
                        }
                    }
                }
            }
        )

        coroutineScope.launch {
            // Received-notification events from the handler are re-wrapped as this module's
            // NotificationReceived with the same id and template id, so collectors of eventsFlow
            // see one combined stream.
            RemoteNotificationReceivedHandler.events.collect { event ->
                when (event) {
                    is RemoteNotificationReceivedHandler.Event.NotificationReceived -> {
                        eventsChannel.send(
                            Event.NotificationReceived(
                                notificationId = event.notificationId,
                                templateId = event.templateId
                            )
                        )
                    }
                }
            }
        }

        coroutineScope.launch {
            // Login runs in its own coroutine, so init returns without waiting for it.
            OneSignal.login(amplitudeDeviceIdProvider.deviceId())
        }
    }
}
