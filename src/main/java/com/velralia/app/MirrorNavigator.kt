package com.velralia.app

import com.velralia.core.monetization.MonetizationOnboardingFirstStartLocation
import com.velralia.core.monetization.MonetizationOnboardingPaywallVersion
import com.velralia.mira.MiraMonetizationOnboardingSource
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Global Mira navigator
 */
class MirrorNavigator {

    /**
     * Sealed class of all possible [Event]s that can be emitted by [MirrorNavigator]
     */
    sealed class Event {

        /**
         * See [MirrorNavigator.back]
         */
        object Back : Event()

        /**
         * See [MirrorNavigator.backTo]
         */
        data class BackTo(
            val tag: String
        ) : Event()

        /**
         * version is null when the caller passed only a source.
         */
        data class NavigateToMonetizationOnboardingWithSource(
            val source: MiraMonetizationOnboardingSource,
            val version: MonetizationOnboardingPaywallVersion?
        ) : Event()

        data class NavigateToMonetizationOnboardingWithLocation(
            val location: MonetizationOnboardingFirstStartLocation
        ) : Event()
    }

    /**
     * With an unbounded extra buffer, tryEmit never fails or suspends, so navigation calls never
     * block. Replay is zero, so an event emitted while nothing collects is lost.
     */
    private val eventsChannel = MutableSharedFlow<Event>(
        extraBufferCapacity = Int.MAX_VALUE
    )

    /**
     * Contains events flow
     */
    val eventsFlow: SharedFlow<Event> = eventsChannel

    /**
     * Navigator tries to emit [Event.Back]
     */
    fun back() {
        // The result of tryEmit is ignored; with the unbounded buffer it cannot report a full
        // buffer.
        eventsChannel.tryEmit(Event.Back)
    }

    /**
     * Pops back to the given tag.
     * Navigator tries to emit [Event.BackTo]
     *
     * @param[tag] Tag to pop back to
     */
    fun backTo(tag: String) {
        eventsChannel.tryEmit(Event.BackTo(tag))
    }

    /**
     * Navigates toward the given [source]
     */
    fun navigateToMonetizationOnboarding(
        source: MiraMonetizationOnboardingSource
    ) {
        // This overload always sends a null version.
        eventsChannel.tryEmit(
            Event.NavigateToMonetizationOnboardingWithSource(
                source = source,
                version = null
            )
        )
    }

    /**
     * Navigates toward the given [source]
     */
    fun navigateToMonetizationOnboarding(
        source: MiraMonetizationOnboardingSource,
        version: MonetizationOnboardingPaywallVersion
    ) {
        eventsChannel.tryEmit(
            Event.NavigateToMonetizationOnboardingWithSource(
                source = source,
                version = version
            )
        )
    }

    /**
     * Navigates to the monetization onboarding
     */
    fun navigateToMonetizationOnboarding(
        location: MonetizationOnboardingFirstStartLocation
    ) {
        eventsChannel.tryEmit(
            Event.NavigateToMonetizationOnboardingWithLocation(
                location = location
            )
        )
    }
}
