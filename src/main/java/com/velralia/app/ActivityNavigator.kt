/*
 * Turns navigation requests into Event values and queues them in an unbounded channel, so that a
 * collector of eventsFlow can carry them out later. Each navigate method wraps its arguments in
 * the matching Event and sends it. Events sent before anything collects stay buffered in order
 * until they are read.
 */
package com.velralia.app

import android.net.Uri
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.sendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class ActivityNavigator() {
    sealed class Event {
        object NavigateToStartup : Event()
        object NavigateToKeyboardSettings : Event()
        data class NavigateToMain(
            val allowDisplayKeyboardOnboarding: Boolean,
            val deeplink: Uri? = null
        ) : Event()

        data class NavigateToExternalBrowser(
            val url: String
        ) : Event()
    }

    /**
     * With UNLIMITED capacity, sendBlocking never waits for room, so the navigate methods return
     * at once even from non-coroutine code.
     */
    private val eventsChannel = Channel<Event>(capacity = Channel.UNLIMITED)

    /**
     * Every access builds a new flow over the same channel, so each event reaches only one
     * collector, even when several are collecting.
     */
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    fun navigateToStartup() {
        eventsChannel.sendBlocking(Event.NavigateToStartup)
    }

    fun navigateToKeyboardSettings() {
        eventsChannel.sendBlocking(Event.NavigateToKeyboardSettings)
    }

    fun navigateToMain(allowDisplayKeyboardOnboarding: Boolean, deeplink: Uri?) {
        eventsChannel.sendBlocking(Event.NavigateToMain(allowDisplayKeyboardOnboarding, deeplink))
    }

    fun navigateToExternalBrowser(url: String) {
        eventsChannel.sendBlocking(Event.NavigateToExternalBrowser(url))
    }
}
