/*
 * Queues navigation requests as Event values on an unbounded channel, and a collector of
 * eventsFlow reads and acts on them. Each navigate method only enqueues and returns, so calls made
 * before collection starts are kept and delivered in order.
 */
package com.velralia.core

import android.net.Uri
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * Navigates to the activities.
 */
class ActivityNavigator {

    /**
     * With unlimited capacity, trySendBlocking never waits for a slow collector, and events stay
     * here until they are read.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    /**
     * receiveAsFlow gives each event to exactly one collector, so two collectors would split the
     * events between them.
     */
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    /**
     * Navigates to the startup screen.
     */
    fun navigateToStartup() {
        eventsChannel.trySendBlocking(Event.NavigateToStartup)
    }

    /**
     * Navigates to the keyboard settings.
     */
    fun navigateToKeyboardSettings() {
        eventsChannel.trySendBlocking(Event.NavigateToKeyboardSettings)
    }

    /**
     * Navigates to the main screen.
     */
    fun navigateToMain(allowDisplayKeyboardOnboarding: Boolean, deeplink: Uri?) {
        eventsChannel.trySendBlocking(Event.NavigateToMain(allowDisplayKeyboardOnboarding, deeplink))
    }

    fun navigateToExternalBrowser(url: String) {
        eventsChannel.trySendBlocking(Event.NavigateToExternalBrowser(url))
    }

    sealed class Event {
        object NavigateToStartup : Event()
        object NavigateToKeyboardSettings : Event()
        data class NavigateToMain(val allowDisplayKeyboardOnboarding: Boolean, val deeplink: Uri? = null) : Event()
        data class NavigateToExternalBrowser(val url: String) : Event()
    }

}
