/*
 * Declares every screen change, dialog, progress indicator and system action that the main
 * navigation presenter can ask its view to perform, as a Moxy MvpView contract. The presenter
 * calls these methods on a state object that implements the same interface. That object records
 * each call as a command and forwards it to whichever views are attached. Overloads share a name
 * but carry different payloads, such as a colour list versus an image Uri. Each overload is
 * forwarded only to the matching overload on the view.
 */
package com.velralia.app.fragments.main

import android.net.Uri
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.velralia.app.MainTab
import com.velralia.core.data.Category
import com.velralia.core.data.Face
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import com.velralia.mira.MiraCameraOpenedFrom
import com.velralia.mira.MiraCategorySource
import com.velralia.mira.MiraConstructorSource
import com.velralia.mira.MiraMonetizationOnboardingSource
import com.velralia.mira.MiraStickerSource

/**
 * Placed on the interface, so the strategy applies to every method below. A call made while no
 * view is attached waits until one attaches. Once delivered, it is not replayed to a view that
 * attaches later.
 */
@StateStrategyType(OneExecutionStateStrategy::class)
interface MainNavigationMvpView : MvpView {

    fun showInitialFragment(tab: MainTab)
    fun returnToInitialFragment()

    fun navigateToKeyboardSettings()
    fun navigateToShareApp()

    fun navigateToCategory(category: Category)
    fun navigateToHashtag(face: Face, hashtag: Hashtag)
    fun navigateToHashtag(hashtag: Hashtag, shouldDisplayMemoji: Boolean, shouldDisplayFriendmoji: Boolean)
    fun navigateToSearch(query: String)
    fun navigateToSearch()
    fun navigateToPairedStickes(hashtag: Hashtag, friendFace: Face)

    fun showStickerConstructor()
    fun showFacepicker()
    fun showStylePicker()
    fun showGdpr()
    fun showDeleteAccountDialog()
    fun showAddStories()
    fun showStickerPackSuggestionDetails(stickerPackSuggestion: String)
    fun showStickerPackLocalDetails(stickerPackLocalId: Long)
    fun showMonetizationOnboarding(from: MiraMonetizationOnboardingSource)
    fun showWhatsAppMonetizationOnboarding()

    fun showAddStickerToStoriesFragment(colorList: ArrayList<Int>)
    fun showAddStickerToStoriesFragment(imageUri: Uri)

    fun showFriendmojiStickers(face: Face)
    fun createStickerPack()
    fun showAddFaceDialog(faceId: String, faceIconUrl: String)
    fun createContactFace(contactId: String, source: MiraCameraOpenedFrom)
    fun takePhoto(isFriendmoji: Boolean, source: MiraCameraOpenedFrom)

    fun showConstructor(face: Face)
    fun showConstructor(isFriendmoji: Boolean, from: MiraConstructorSource)

    fun showShareEmoji(sticker: Sticker, customName: String)
    fun showShareEmoji(sticker: Sticker, source: MiraStickerSource)
    fun showShareEmoji(sticker: Sticker,
                       emojiSection: Int,
                       emojiPosition: Int,
                       source: MiraStickerSource,
                       packName: String,
                       categorySource: MiraCategorySource,
                       categoryId: String)

    fun showFaceRating(face: Face)
    fun showFeedback(sticker: Sticker)
    fun showFeedbackMessage()

    fun showShareStoriesFragment(story: Sticker)

    fun showShareStoriesFragment(sticker: Sticker, colorList: ArrayList<Int>)
    fun showShareStoriesFragment(sticker: Sticker, imageUri: Uri)
    fun showQuestion(sticker: Sticker)
    fun showSignUp()
    fun showLogoutConfirmation()

    /**
     * Loading is switched by one Boolean, while progress uses a separate show and hide pair. Each
     * call is its own one-time command, so a hide sent while no view is attached still reaches the
     * view after its matching show.
     */
    fun showLoading(isLoading: Boolean)
    fun showProgress()
    fun hideProgress()

    fun showRateMe()
    fun selectLocale()

    fun showError(t: Throwable)

    fun installKeyboard(isSkipVisible: Boolean)
    fun takeActionUnits()

    fun setStatusBarColorInternal(id: Int)
    fun popBackStack()

    fun startup()
}
