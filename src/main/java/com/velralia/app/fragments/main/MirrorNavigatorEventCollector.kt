/*
 * Turns MirrorNavigator events into back-stack operations on the fragment's child fragment manager
 * or into monetization onboarding on the fragment. Back queues an asynchronous pop of the top
 * entry; the location variant of onboarding has an empty branch and does nothing.
 */
package com.velralia.app.fragments.main

import com.velralia.app.MirrorNavigator
import kotlinx.coroutines.flow.FlowCollector

internal class MirrorNavigatorEventCollector(
    private val fragment: MainNavigationFragment,
) : FlowCollector<MirrorNavigator.Event> {

    override suspend fun emit(event: MirrorNavigator.Event) {
        when (event) {
            is MirrorNavigator.Event.Back -> {
                fragment.childFragmentManager.popBackStack()
            }
            is MirrorNavigator.Event.BackTo -> {
                // Flag 0 is non-inclusive: entries above the one named event.tag are popped and
                // that entry stays.
                fragment.childFragmentManager.popBackStack(
                    event.tag,
                    0,
                )
            }
            is MirrorNavigator.Event.NavigateToMonetizationOnboardingWithSource -> {
                // Passes source and version together, unlike the other onboarding calls, which
                // take a single value.
                fragment.showMonetizationOnboarding(event.source, event.version)
            }
            is MirrorNavigator.Event.NavigateToMonetizationOnboardingWithLocation -> {}
        }
    }
}
