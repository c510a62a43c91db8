/*
 * Turns errors into user-facing messages and queues them as dialog events on an unbounded channel
 * read through eventsFlow. Throwables are first mapped to text through the repository, and
 * cancellations are dropped.
 */
package com.velralia.core

import com.velralia.core.data.repository.HumanReadableErrorMessageRepository
import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class ErrorDialogManager(
    private val repositoryHumanReadableErrorMessage: HumanReadableErrorMessageRepository
) {

    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    fun showErrorDialog(errorMessage: String?) {
        eventsChannel.trySendBlocking(Event.ShowErrorMessageEvent(errorMessage))
    }

    fun showErrorDialog(t: Throwable) {
        // Cancellation is normal coroutine shutdown rather than a user error, so no dialog is
        // queued for it.
        if (t !is CancellationException) {
            showErrorDialog(errorMessage = repositoryHumanReadableErrorMessage.getMessage(t))
        }
    }

    /**
     * File errors take the same path, including the cancellation check.
     */
    fun showFileError(t: Throwable) = showErrorDialog(t)

    sealed class Event {
        data class ShowErrorMessageEvent(val errorMessage: String?) : Event()
    }

}
