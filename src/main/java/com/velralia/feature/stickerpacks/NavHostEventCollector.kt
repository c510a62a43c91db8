package com.velralia.feature.stickerpacks

import kotlinx.coroutines.flow.FlowCollector

/**
 * Carries out the navigation host's events on its navigation controller.
 */
internal fun navHostEventCollector(fragment: CreateStickerPackNavHostFragment) =
    FlowCollector<CreateStickerPackNavHostViewModel.Event> { event ->
        when (event) {
            is CreateStickerPackNavHostViewModel.Event.NavigateToStickerSearch -> fragment.navController.navigate(
                R.id.action_selectStickerPackStickersNavHostFragment_to_stickerSearchFragment
            )
        }
    }
