/*
 * Maps create-screen events to navigation. Some events are dispatched at once through the view
 * model's navigatorMirror or navigatorMain, and others are sent on the view model's _events as
 * MainNavigationViewModel.Event values. The collector keeps no state of its own. Each emit handles
 * one event in the collecting coroutine, in the order the flow delivers them.
 */
package com.velralia.app.fragments.main

import com.velralia.app.feature.create.CreateEvent
import com.velralia.mira.MiraMonetizationOnboardingSource
import kotlinx.coroutines.flow.FlowCollector

/**
 * Reads navigatorMirror, navigatorMain and _events from the view model on every event rather than
 * caching them.
 */
internal class CreateEventCollector(
    private val viewModel: MainNavigationViewModel
) : FlowCollector<CreateEvent> {
    override suspend fun emit(event: CreateEvent) {
        // Some events call a navigator directly, others go through _events to be handled by
        // its receiver. Events not listed here are ignored.
        when (event) {
            is CreateEvent.ShowMonetizationOnboarding -> {
                viewModel.navigatorMirror.navigateToMonetizationOnboarding(
                    MiraMonetizationOnboardingSource.CREATE
                )
            }
            is CreateEvent.CreateStory -> {
                val background = event.background
                // A null background opens the plain constructor; a present one travels inside the
                // event instead.
                if (background == null) {
                    viewModel.navigatorMain.navigateToStoriesConstructor()
                } else {
                    viewModel._events.send(
                        MainNavigationViewModel.Event.NavigateToStoryConstructorWithBackground(
                            background
                        )
                    )
                }
            }
            is CreateEvent.CreateStickerWithText -> {
                viewModel.navigatorMain.navigateToStickerConstructor()
            }
            is CreateEvent.NavigateToZazzleProduct -> {
                val zazzleProduct = event.zazzleProduct
                // Without a product only the list opens; with one, two events are sent, list first
                // and then details.
                if (zazzleProduct == null) {
                    viewModel._events.send(MainNavigationViewModel.Event.NavigateToZazzleProducts)
                } else {
                    // Open the product list first so that back navigation returns to it
                    viewModel._events.send(MainNavigationViewModel.Event.NavigateToZazzleProducts)
                    viewModel._events.send(
                        MainNavigationViewModel.Event.NavigateToZazzleProductDetails(zazzleProduct)
                    )
                }

            }
            else -> Unit
        }
    }
}
