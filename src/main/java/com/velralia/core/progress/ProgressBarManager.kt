/*
 * Tracks overlapping progress requests behind a single visibility flag. show takes a new id from
 * an atomic counter and queues a Show command, and hide queues a Hide for a given id. One
 * coroutine drains the channel in order, so the flag turns true on the first active id and false
 * once the set of ids is empty again. withProgressBar wraps a block in a matched show and hide.
 */
package com.velralia.core.progress

import java.util.concurrent.atomic.AtomicLong

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ProgressBarManager {

    private val isProgressBarVisibleMutableStateFlow = MutableStateFlow(false)
    val isProgressBarVisibleStateFlow: StateFlow<Boolean> = isProgressBarVisibleMutableStateFlow

    private val progressDialogIdGenerator = AtomicLong(0L)
    /**
     * Only the consumer coroutine in init changes this set.
     */
    private val progressDialogs = mutableSetOf<Long>()

    private sealed interface Command {

        data class Show(
            val progressDialogId: Long,
        ) : Command

        data class Hide(
            val progressDialogId: Long,
        ) : Command
    }

    private val coroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * With unlimited capacity, trySend in show and hide does not fail for lack of space, so
     * neither caller waits.
     */
    private val channel = Channel<Command>(Channel.UNLIMITED)

    init {
        // Commands are processed sequentially by a single consumer
        coroutineScope.launch {
            for (command in channel) {
                when (command) {
                    is Command.Show -> {
                        if (progressDialogs.isEmpty()) {
                            isProgressBarVisibleMutableStateFlow.value = true
                        }

                        progressDialogs.add(command.progressDialogId)
                    }

                    is Command.Hide -> {
                        // Removing an unknown or already hidden id changes nothing. The flag is
                        // still set to false if the set is empty afterwards.
                        progressDialogs.remove(command.progressDialogId)

                        if (progressDialogs.isEmpty()) {
                            isProgressBarVisibleMutableStateFlow.value = false
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the set outside the consumer, so it reflects only commands already processed. Right
     * after show() returns it can still be false.
     */
    val hasActiveProgressBars: Boolean
        get() = progressDialogs.isNotEmpty()

    fun show(): Long {
        val nextId = progressDialogIdGenerator.incrementAndGet()
        channel.trySend(Command.Show(nextId))
        return nextId
    }

    fun hide(progressDialogId: Long) {
        channel.trySend(Command.Hide(progressDialogId))
    }

    /**
     * The finally block queues hide even when block throws, so each show gets one hide. For
     * example, two nested calls get ids 1 and 2, and the flag stays true until both have finished.
     */
    inline fun <T> withProgressBar(
        block: () -> T,
    ): T {
        val progressDialogId = show()

        try {
            return block()

        } finally {
            hide(progressDialogId)
        }
    }
}
