/*
 * Watches stories module events and, for a purchase request, asks the main navigation view model
 * to open monetization onboarding marked with the STORIES source.
 */
package com.velralia.app.fragments.main

import com.velralia.app.stories.StoriesModule
import com.velralia.mira.MiraMonetizationOnboardingSource
import kotlinx.coroutines.flow.FlowCollector

internal class StoriesEventCollector(
    private val viewModel: MainNavigationViewModel
) : FlowCollector<StoriesModule.Event> {
    override suspend fun emit(event: StoriesModule.Event) {
        // Every other event type is dropped without effect.
        if (event is StoriesModule.Event.RequestPurchase) {
            viewModel._events.send(
                MainNavigationViewModel.Event.NavigateToMonetizationOnboarding(
                    MiraMonetizationOnboardingSource.STORIES
                )
            )
        }
    }
}
