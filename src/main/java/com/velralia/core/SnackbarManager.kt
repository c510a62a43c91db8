package com.velralia.core

import androidx.annotation.StringRes
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * Queues snackbars for the activity in front, which collects [eventsFlow] and shows each one.
 */
class SnackbarManager(private val context: ApplicationContext) {

    sealed class Event {
        /**
         * A message whose action opens the application's system settings, where the permission can
         * be granted.
         */
        data class ShowAllowPermissionSnackbar(val message: String) : Event()
    }

    private val eventsChannel = Channel<Event>(capacity = Channel.UNLIMITED)

    val eventsFlow: Flow<Event> get() = eventsChannel.receiveAsFlow()

    fun showAllowPermissionSnackbar(@StringRes messageId: Int) {
        eventsChannel.trySend(Event.ShowAllowPermissionSnackbar(context.getString(messageId)))
    }
}
