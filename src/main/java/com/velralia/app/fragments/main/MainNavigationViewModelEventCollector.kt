/*
 * Acts as a flow collector that turns each MainNavigationViewModel event into one call on the
 * MainNavigationFragment it wraps, copying the event's fields straight into the arguments. It
 * keeps no state and adds no ordering, so events take effect in the order the flow emits them.
 * Event types without a branch reach the empty else and are ignored.
 */
package com.velralia.app.fragments.main

import kotlinx.coroutines.flow.FlowCollector

internal class MainNavigationViewModelEventCollector(
    private val fragment: MainNavigationFragment,
) : FlowCollector<MainNavigationViewModel.Event> {

    override suspend fun emit(event: MainNavigationViewModel.Event) {
        // Branches on the concrete event subtype; when smart-casts event, so each branch can read
        // that subtype's fields directly.
        when (event) {
            is MainNavigationViewModel.Event.SetStatusBarColor -> {
                // The event's id is handed over unchanged; how it maps to a color is left to
                // setStatusBarColor.
                fragment.setStatusBarColor(event.id)
            }
            is MainNavigationViewModel.Event.PopEntireBackStack -> {
                fragment.popEntireBackStack()
            }
            is MainNavigationViewModel.Event.PopBackStack -> {
                fragment.popBackStack()
            }
            is MainNavigationViewModel.Event.PopBackStackTo -> {
                // Unlike the two pops above, this one targets a named entry; which entries are
                // removed depends on popBackStackTo.
                fragment.popBackStackTo(event.tag)
            }
            is MainNavigationViewModel.Event.ShowLogoutConfirmation -> {
                fragment.showLogoutConfirmation()
            }
            is MainNavigationViewModel.Event.ShowFacePicker -> {
                fragment.showFacePicker()
            }
            is MainNavigationViewModel.Event.ShowFeedbackSentConfirmation -> {
                fragment.showFeedbackMessage()
            }
            is MainNavigationViewModel.Event.ShowDeleteAccount -> {
                fragment.showDeleteAccountDialog()
            }
            is MainNavigationViewModel.Event.NavigateToSignUp -> {
                fragment.navigateToSignUp()
            }
            is MainNavigationViewModel.Event.NavigateToShareStickerFromGrid -> {
                // Grid, constructor and source share events all reach showShareEmoji through
                // different overloads; this one carries the most context: section, position,
                // source, pack name, category source and category id.
                fragment.showShareEmoji(
                    event.sticker,
                    event.emojiSection,
                    event.emojiPosition,
                    event.source,
                    event.packName,
                    event.categorySource,
                    event.categoryId,
                )
            }
            is MainNavigationViewModel.Event.NavigateToShareStickerFromConstructor -> {
                // The constructor variant passes only the sticker and its custom name.
                fragment.showShareEmoji(event.sticker, event.customName)
            }
            is MainNavigationViewModel.Event.NavigateToShareStickerFromSource -> {
                // Passes the sticker and its source; MainNavigatorEventCollector makes a call of
                // the same shape for its own share event.
                fragment.showShareEmoji(event.sticker, event.source)
            }
            is MainNavigationViewModel.Event.NavigateToCharacterConstructor -> {
                fragment.showConstructor(event.section, event.from)
            }
            is MainNavigationViewModel.Event.NavigateToFriendmojiStickers -> {
                fragment.showFriendmojiStickers(event.face)
            }
            is MainNavigationViewModel.Event.NavigateToCharacterConstructorOfContact -> {
                fragment.navigateToCreateContactFace(event.contactId, event.source)
            }
            is MainNavigationViewModel.Event.NavigateToStickerSearch -> {
                // MainNavigatorEventCollector handles its own NavigateToStickerSearch with this
                // same navigateToSearch call, so both event sources open search the same way.
                fragment.navigateToSearch(event.query)
            }
            is MainNavigationViewModel.Event.NavigateToContactSearch -> {
                fragment.navigateToContactSearch()
            }
            is MainNavigationViewModel.Event.NavigateToPairedStickers -> {
                fragment.navigateToPairedStickes(event.hashtag, event.friendFace)
            }
            is MainNavigationViewModel.Event.NavigateToHashtag -> {
                fragment.navigateToHashtag(
                    event.hashtag,
                    event.shouldDisplayMemoji,
                    event.shouldDisplayFriendmoji,
                )
            }
            is MainNavigationViewModel.Event.NavigateToHashtagWithFace -> {
                // This second navigateToHashtag overload takes a face and a hashtag instead of the
                // hashtag plus the memoji and friendmoji display flags.
                fragment.navigateToHashtag(
                    event.face,
                    event.hashtag,
                )
            }
            is MainNavigationViewModel.Event.NavigateToStoryConstructorWithBackground -> {
                fragment.showStoryConstructorWithBackground(event.storyBackground)
            }
            is MainNavigationViewModel.Event.NavigateToStickerSurvey -> {
                fragment.showQuestion(event.sticker)
            }
            is MainNavigationViewModel.Event.NavigateToStickerFeedback -> {
                fragment.showFeedback(event.sticker)
            }
            is MainNavigationViewModel.Event.NavigateToMonetizationOnboarding -> {
                // Only the from value is passed here; ShowMonetizationOnboardingResultListener
                // passes a single source and MirrorNavigatorEventCollector a source with a
                // version.
                fragment.showMonetizationOnboarding(event.from)
            }
            is MainNavigationViewModel.Event.NavigateToLocaleSelector -> {
                fragment.selectLocale()
            }
            is MainNavigationViewModel.Event.NavigateToStickerPackConstructor -> {
                fragment.createStickerPack()
            }
            is MainNavigationViewModel.Event.NavigateToZazzleProductDetails -> {
                fragment.navigateToZazzleProductDetails(event.product)
            }
            is MainNavigationViewModel.Event.NavigateToZazzleStickerSelector -> {
                fragment.navigateToZazzleStickerSelector()
            }
            is MainNavigationViewModel.Event.NavigateToZazzleProducts -> {
                fragment.navigateToZazzleProducts()
            }
            else -> {}
        }
    }
}
