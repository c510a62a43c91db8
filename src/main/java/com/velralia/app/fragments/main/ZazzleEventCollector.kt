/*
 * Relays Zazzle navigator events to the main navigation view model as its own Event values through
 * _events, so product details and the sticker selector open from there.
 */
package com.velralia.app.fragments.main

import com.velralia.app.feature.zazzle.ZazzleNavigator
import kotlinx.coroutines.flow.FlowCollector

internal class ZazzleEventCollector(
    private val viewModel: MainNavigationViewModel
) : FlowCollector<ZazzleNavigator.Event> {
    override suspend fun emit(event: ZazzleNavigator.Event) {
        // Only two event kinds are mapped, the product is carried across unchanged, and all other
        // events are ignored.
        when (event) {
            is ZazzleNavigator.Event.NavigateToProductDetails -> {
                viewModel._events.send(
                    MainNavigationViewModel.Event.NavigateToZazzleProductDetails(event.product)
                )
            }

            is ZazzleNavigator.Event.NavigateToStickerSelector -> {
                viewModel._events.send(MainNavigationViewModel.Event.NavigateToZazzleStickerSelector)
            }

            else -> Unit
        }
    }
}
