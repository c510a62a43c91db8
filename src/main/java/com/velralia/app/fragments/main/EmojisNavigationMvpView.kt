/*
 * Declares every screen action the main emoji navigation presenter can ask of its view, from tab
 * switching and sharing to the constructor, camera, sticker packs and account dialogs. The
 * matching state class in this package turns each call into a queued command and forwards it to
 * whichever views are attached. Most calls are one-shot navigations or dialogs. The few marked
 * AddToEndSingleStrategy describe lasting screen state that a view receives again each time it
 * attaches.
 */
package com.velralia.app.fragments.main

import android.content.Intent
import com.velralia.app.MainTab
import com.velralia.core.data.Face
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.mira.MiraCameraOpenedFrom
import com.velralia.mira.MiraCategorySource
import com.velralia.mira.MiraConstructorSource
import com.velralia.mira.MiraMonetizationOnboardingSource
import com.velralia.mira.MiraStickerSource
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Sets OneExecutionStateStrategy as the default for every method that has no annotation of its
 * own. Such a call reaches a view once and is then dropped, so a recreated screen does not repeat
 * the navigation or dialog.
 */
@StateStrategyType(OneExecutionStateStrategy::class)
interface EmojisNavigationMvpView : MvpView {
    fun showTab(tab: MainTab)

    fun showError(message: String)
    fun showLoading(loading: Boolean)

    fun showShare(sticker: Sticker, section: Int, emojiPosition: Int, packName: String, source: MiraStickerSource)
    fun showShare(
        sticker: Sticker,
        position: Int,
        source: MiraStickerSource,
        categorySource: MiraCategorySource,
        categoryId: String
    )

    fun createContactFace(data: Intent)
    fun takePhoto(source: MiraCameraOpenedFrom, isFriendmoji: Boolean)
    fun retakePhoto()

    fun showInstallKeyboard()
    fun showConstructor()
    fun showConstructor(isFriendmoji: Boolean, from: MiraConstructorSource)
    fun showConstructor(face: Face, contactId: String)
    fun showFriendmojiStickers(friendFace: Face)

    fun navigateToHashtag(face: Face, hashtag: Hashtag)
    fun navigateToHashtag(hashtag: Hashtag)

    fun selectFace(data: Intent)

    fun navigateToSearch()

    /**
     * Overrides the one-shot default. Only the latest face stays queued, and it is applied again
     * on every attach, so a recreated view still shows the current face.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setFaceMyself(face: Face)

    fun showShareApp()

    fun showAddStories()
    fun showAddStickerToStoriesFragment(story: Sticker)
    fun showStickerConstructor()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setToolbarRightIcon(icon: RemoteConfigRepository.ToolbarRightIcon)

    fun showLogoutConfirmation()

    fun signUp()

    fun selectLocale()

    fun createStickerPack()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setSelectedNavigationItem(itemId: Int)

    fun showFacepicker()
    fun showStylePicker()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showSharedStickerCounter(value: String, emojiName: String)

    fun showSharedStickerHint()

    fun showStickerPackLocalDetails(intent: Intent)
    fun showStickerPackSuggestionDetails(intent: Intent)

    fun showGetStickersBanner()

    fun navigateToStartup()

    fun showMonetizationOnboarding(from: MiraMonetizationOnboardingSource)

    fun showDeleteAccountDialog()

    fun setToolbarOverlayVisibility(isVisible: Boolean)
}
