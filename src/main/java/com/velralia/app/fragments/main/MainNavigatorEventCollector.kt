/*
 * Dispatches each MainNavigator event to one call on the wrapped MainNavigationFragment, mapping
 * event fields to arguments one to one. The collector holds no state of its own, so the outcome of
 * each event depends only on the fragment's state when that event arrives. Event types with no
 * branch reach the empty else and are dropped without effect.
 */
package com.velralia.app.fragments.main

import com.velralia.app.MainNavigator
import kotlinx.coroutines.flow.FlowCollector

internal class MainNavigatorEventCollector(
    private val fragment: MainNavigationFragment,
) : FlowCollector<MainNavigator.Event> {

    override suspend fun emit(event: MainNavigator.Event) {
        when (event) {
            is MainNavigator.Event.Back -> {
                // Back goes through the fragment's popBackStack, whereas
                // MirrorNavigatorEventCollector pops the child fragment manager directly.
                fragment.popBackStack()
            }
            is MainNavigator.Event.NavigateToCamera -> {
                // Both camera values are forwarded as given; the collector does not check them.
                fragment.takePhoto(event.isFriend, event.source)
            }
            is MainNavigator.Event.NavigateToStickerSearch -> {
                fragment.navigateToSearch(event.query)
            }
            is MainNavigator.Event.NavigateToGdpr -> {
                fragment.navigateToGdpr(event.deeplink)
            }
            is MainNavigator.Event.NavigateToShareSticker -> {
                fragment.showShareEmoji(event.sticker, event.source)
            }
            is MainNavigator.Event.NavigateToInitialFragment -> {
                // The event's tab is forwarded unchanged to navigateToInitialFragment.
                fragment.navigateToInitialFragment(event.tab)
            }
            is MainNavigator.Event.NavigateToSuggestionStickerPackDetails -> {
                fragment.navigateToSuggestionStickerPackDetails(event.stickerPackSuggestion)
            }
            is MainNavigator.Event.NavigateToExternalStickerPackDetails -> {
                fragment.navigateToExternalStickerPackDetails(event.stickerPackId)
            }
            is MainNavigator.Event.NavigateToShareApplication -> {
                fragment.navigateToShareApplication()
            }
            is MainNavigator.Event.NavigateToCategory -> {
                fragment.navigateToCategory(event.category)
            }
            is MainNavigator.Event.NavigateToAddFace -> {
                // The face id and image URL are forwarded together to the add-face dialog.
                fragment.showAddFaceDialog(event.faceId, event.faceImageUrl)
            }
            is MainNavigator.Event.NavigateToStickerConstructor -> {
                fragment.navigateToStickerConstructor()
            }
            is MainNavigator.Event.NavigateToStoriesConstructor -> {
                fragment.navigateToStoriesConstructor()
            }
            is MainNavigator.Event.NavigateToPromo -> {
                fragment.navigateToPromo(event.paywallId)
            }
            is MainNavigator.Event.NavigateToRateFace -> {
                fragment.showFaceRating(event.face)
            }
            is MainNavigator.Event.NavigateToInstallKeyboard -> {
                // isSkipVisible is forwarded as given to installKeyboard.
                fragment.installKeyboard(event.isSkipVisible)
            }
            else -> {}
        }
    }
}
