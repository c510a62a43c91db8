/*
 * Carries out MirrorNavigator's events in the face-making flow. Back and BackTo pop the fragment's
 * child back stack, and both monetization events open the onboarding through the fragment, with
 * either a source or a location.
 */
package com.velralia.app.fragments.emojimaker.navigation

import com.velralia.app.MirrorNavigator
import kotlinx.coroutines.flow.FlowCollector

internal class MirrorNavigatorEventCollector(
    private val fragment: CreateFirstFaceNavigationFragment,
) : FlowCollector<MirrorNavigator.Event> {

    /**
     * Each event is handled as it is collected, so pops and navigations are requested in the order
     * the events arrive.
     */
    override suspend fun emit(value: MirrorNavigator.Event) {
        when (value) {
            is MirrorNavigator.Event.Back -> fragment.childFragmentManager.popBackStack()
            // Flag 0 is non-inclusive: the entry named value.tag stays.
            is MirrorNavigator.Event.BackTo -> fragment.childFragmentManager.popBackStack(value.tag, 0)
            is MirrorNavigator.Event.NavigateToMonetizationOnboardingWithSource ->
                fragment.navigateToMonetizationOnboarding(value.source)
            is MirrorNavigator.Event.NavigateToMonetizationOnboardingWithLocation ->
                fragment.navigateToMonetizationOnboarding(value.location)
        }
    }
}
