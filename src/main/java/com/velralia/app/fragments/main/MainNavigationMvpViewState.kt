/*
 * Implements the navigation view contract as a Moxy view state that sits between the presenter and
 * any attached views. Every override follows the same path: it wraps its arguments in a matching
 * inner command object and hands it to mViewCommands.beforeApply. It then calls the same method on
 * each view in mViews, and calls afterApply only if at least one view was there. Under
 * OneExecutionStateStrategy, beforeApply queues the command and afterApply drops it. So a call
 * made while detached stays queued in call order until a view attaches, and a delivered call is
 * not replayed.
 */
package com.velralia.app.fragments.main

import android.net.Uri
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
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
 * Implements MainNavigationMvpView itself, so the presenter can call navigation methods on this
 * object exactly as on a real view. The inherited mViews set and mViewCommands queue are the only
 * state, and every override below reads and updates them in the same fixed order.
 */
class `MainNavigationMvpView$$State` : MvpViewState<MainNavigationMvpView>(), MainNavigationMvpView {

    /**
     * Worked case: the presenter calls showInitialFragment with a tab before the screen attaches.
     * mViews is empty, the loop is skipped and afterApply is not reached. The
     * ShowInitialFragmentCommand therefore stays queued, and the tab reaches the view when it
     * attaches.
     */
    override fun showInitialFragment(tab: MainTab) {
        val command = ShowInitialFragmentCommand(tab)
        // Queuing happens before any view is called. If a view's method throws partway through the
        // loop, afterApply is never reached and the command remains queued, so it is delivered
        // again the next time a view attaches.
        mViewCommands.beforeApply(command)

        // Guards both a null and an empty view set. Skipping afterApply in either case is what
        // keeps an undelivered command in the queue instead of dropping it unseen.
        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showInitialFragment(tab)
            }
            // Called once after every attached view has been updated, not once per view. With two
            // views attached, both receive showInitialFragment and then the single command is
            // removed.
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Takes no arguments, but a new command object is still built on every call. Two calls made
     * while detached therefore queue two separate commands, and the view is returned to its
     * initial fragment twice on attach.
     */
    override fun returnToInitialFragment() {
        val command = ReturnToInitialFragmentCommand()
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.returnToInitialFragment()
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun takeActionUnits() {
        val command = TakeActionUnitsCommand()
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.takeActionUnits()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * The source passed in is kept on ShowMonetizationOnboardingCommand. A delayed delivery after
     * attach hands the view the same source object the presenter supplied, not a value read at
     * delivery time.
     */
    override fun showMonetizationOnboarding(from: MiraMonetizationOnboardingSource) {
        val command = ShowMonetizationOnboardingCommand(from)
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showMonetizationOnboarding(from)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun showWhatsAppMonetizationOnboarding() {
        val command = ShowWhatsAppMonetizationOnboardingCommand()
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showWhatsAppMonetizationOnboarding()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * isSkipVisible is captured when the presenter calls this method. If it is called again with a
     * different flag while detached, the second call queues another command beside the first,
     * because this strategy neither merges nor replaces commands. The view then receives true and
     * false in call order.
     */
    override fun installKeyboard(isSkipVisible: Boolean) {
        val command = InstallKeyboardCommand(isSkipVisible)
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.installKeyboard(isSkipVisible)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun navigateToShareApp() {
        val command = NavigateToShareAppCommand()
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.navigateToShareApp()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Like the other no-argument overrides, the only thing recorded is the fact of the call. A
     * locale selection requested while detached is performed once when a view attaches.
     */
    override fun selectLocale() {
        val command = SelectLocaleCommand()
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.selectLocale()
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun navigateToKeyboardSettings() {
        val command = NavigateToKeyboardSettingsCommand()
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.navigateToKeyboardSettings()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * The colour id is passed through untouched, with no range check here. Because the command is
     * dropped after delivery, a view that attaches later does not receive this id from the state.
     * The presenter has to call again if a recreated view needs the same colour.
     */
    override fun setStatusBarColorInternal(id: Int) {
        val command = SetStatusBarColorInternalCommand(id)
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setStatusBarColorInternal(id)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun showRateMe() {
        val command = ShowRateMeCommand()
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showRateMe()
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun showLogoutConfirmation() {
        val command = ShowLogoutConfirmationCommand()
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showLogoutConfirmation()
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun showSignUp() {
        val command = ShowSignUpCommand()
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showSignUp()
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun showGdpr() {
        val command = ShowGdprCommand()
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showGdpr()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * The Throwable is held by ShowErrorCommand until it is delivered. An error raised while no
     * view is attached is still shown on attach, exactly once, to every view attached at that
     * moment.
     */
    override fun showError(t: Throwable) {
        val command = ShowErrorCommand(t)
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showError(t)
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * This three-argument overload builds NavigateToHashtagCommand, while the face-and-hashtag
     * overload below builds NavigateToHashtag1Command. Both carry the tag navigateToHashtag. The
     * command class, not the tag, decides which view overload apply() calls, so the pairing must
     * match the parameter list.
     */
    override fun navigateToHashtag(hashtag: Hashtag, shouldDisplayMemoji: Boolean, shouldDisplayFriendmoji: Boolean) {
        val command = NavigateToHashtagCommand(hashtag, shouldDisplayMemoji, shouldDisplayFriendmoji)
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.navigateToHashtag(hashtag, shouldDisplayMemoji, shouldDisplayFriendmoji)
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Face comes first here, unlike navigateToPairedStickes below where the Hashtag leads. The
     * order is preserved exactly from the view call through the command fields and back into
     * apply().
     */
    override fun navigateToHashtag(face: Face, hashtag: Hashtag) {
        val command = NavigateToHashtag1Command(face, hashtag)
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.navigateToHashtag(face, hashtag)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun navigateToCategory(category: Category) {
        val command = NavigateToCategoryCommand(category)
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.navigateToCategory(category)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun navigateToPairedStickes(hashtag: Hashtag, friendFace: Face) {
        val command = NavigateToPairedStickesCommand(hashtag, friendFace)
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.navigateToPairedStickes(hashtag, friendFace)
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * A query string maps to NavigateToSearch1Command, and the no-argument form below maps to
     * NavigateToSearchCommand. Exchanging the two classes would send the view to the wrong
     * overload. The query is forwarded as given, including an empty string.
     */
    override fun navigateToSearch(query: String) {
        val command = NavigateToSearch1Command(query)
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.navigateToSearch(query)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun navigateToSearch() {
        val command = NavigateToSearchCommand()
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.navigateToSearch()
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun showFaceRating(face: Face) {
        val command = ShowFaceRatingCommand(face)
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showFaceRating(face)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun showAddStories() {
        val command = ShowAddStoriesCommand()
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showAddStories()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * A colour list is stored in ShowAddStickerToStoriesFragment1Command, and the image Uri
     * overload below uses ShowAddStickerToStoriesFragmentCommand. The list reference itself is
     * kept with no copy made here. If the caller changes it before a delayed delivery, the view
     * sees the changed contents.
     */
    override fun showAddStickerToStoriesFragment(colorList: ArrayList<Int>) {
        val command = ShowAddStickerToStoriesFragment1Command(colorList)
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showAddStickerToStoriesFragment(colorList)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun showAddStickerToStoriesFragment(imageUri: Uri) {
        val command = ShowAddStickerToStoriesFragmentCommand(imageUri)
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showAddStickerToStoriesFragment(imageUri)
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Three overloads share this method name. (Sticker) builds ShowShareStoriesFragmentCommand,
     * (Sticker, ArrayList) builds ShowShareStoriesFragment2Command, and (Sticker, Uri) builds
     * ShowShareStoriesFragment1Command. Each command calls back the overload with its own
     * parameter list.
     */
    override fun showShareStoriesFragment(story: Sticker) {
        val command = ShowShareStoriesFragmentCommand(story)
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showShareStoriesFragment(story)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun showShareStoriesFragment(sticker: Sticker, colorList: ArrayList<Int>) {
        val command = ShowShareStoriesFragment2Command(sticker, colorList)
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showShareStoriesFragment(sticker, colorList)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun showShareStoriesFragment(sticker: Sticker, imageUri: Uri) {
        val command = ShowShareStoriesFragment1Command(sticker, imageUri)
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showShareStoriesFragment(sticker, imageUri)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun showStylePicker() {
        val command = ShowStylePickerCommand()
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showStylePicker()
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun showDeleteAccountDialog() {
        val command = ShowDeleteAccountDialogCommand()
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showDeleteAccountDialog()
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun showFeedback(sticker: Sticker) {
        val command = ShowFeedbackCommand(sticker)
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showFeedback(sticker)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun showFeedbackMessage() {
        val command = ShowFeedbackMessageCommand()
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showFeedbackMessage()
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun showQuestion(sticker: Sticker) {
        val command = ShowQuestionCommand(sticker)
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showQuestion(sticker)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun showFacepicker() {
        val command = ShowFacepickerCommand()
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showFacepicker()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Worked case: showLoading(true) and then showLoading(false) are called while detached. Both
     * commands are queued and replayed in that order, so the view ends up not loading. Neither
     * call replaces the other, and the final visible state depends on the order of the queue.
     */
    override fun showLoading(isLoading: Boolean) {
        val command = ShowLoadingCommand(isLoading)
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showLoading(isLoading)
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Progress is shown and hidden by two separate commands with no shared flag. A showProgress
     * delivered without a later hideProgress leaves the indicator visible on that view. A
     * recreated view does not receive either command again.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showProgress()
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.hideProgress()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * The (Boolean, source) overload builds ShowConstructorCommand, and the face overload below
     * builds ShowConstructor1Command. Both share the tag showConstructor, and each replays its own
     * view overload.
     */
    override fun showConstructor(isFriendmoji: Boolean, from: MiraConstructorSource) {
        val command = ShowConstructorCommand(isFriendmoji, from)
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showConstructor(isFriendmoji, from)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun showConstructor(face: Face) {
        val command = ShowConstructor1Command(face)
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showConstructor(face)
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Both strings are kept as received and forwarded unchanged. Nothing here checks that the id
     * or the icon URL is non-empty.
     */
    override fun showAddFaceDialog(faceId: String, faceIconUrl: String) {
        val command = ShowAddFaceDialogCommand(faceId, faceIconUrl)
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showAddFaceDialog(faceId, faceIconUrl)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun showStickerConstructor() {
        val command = ShowStickerConstructorCommand()
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showStickerConstructor()
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun showStickerPackSuggestionDetails(stickerPackSuggestion: String) {
        val command = ShowStickerPackSuggestionDetailsCommand(stickerPackSuggestion)
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showStickerPackSuggestionDetails(stickerPackSuggestion)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun showStickerPackLocalDetails(stickerPackLocalId: Long) {
        val command = ShowStickerPackLocalDetailsCommand(stickerPackLocalId)
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showStickerPackLocalDetails(stickerPackLocalId)
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * isFriendmoji and the camera source are stored together and replayed in the same order.
     * createContactFace below also records a MiraCameraOpenedFrom alongside a contact id.
     */
    override fun takePhoto(isFriendmoji: Boolean, source: MiraCameraOpenedFrom) {
        val command = TakePhotoCommand(isFriendmoji, source)
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.takePhoto(isFriendmoji, source)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun createStickerPack() {
        val command = CreateStickerPackCommand()
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.createStickerPack()
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun createContactFace(contactId: String, source: MiraCameraOpenedFrom) {
        val command = CreateContactFaceCommand(contactId, source)
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.createContactFace(contactId, source)
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Three showShareEmoji overloads: (Sticker, String) builds ShowShareEmoji2Command, (Sticker,
     * MiraStickerSource) builds ShowShareEmoji1Command, and the seven-argument form builds
     * ShowShareEmojiCommand. Kotlin picks the overload from the second argument's type, so a plain
     * String always lands here.
     */
    override fun showShareEmoji(sticker: Sticker, customName: String) {
        val command = ShowShareEmoji2Command(sticker, customName)
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showShareEmoji(sticker, customName)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun showShareEmoji(sticker: Sticker, source: MiraStickerSource) {
        val command = ShowShareEmoji1Command(sticker, source)
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showShareEmoji(sticker, source)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun showShareEmoji(sticker: Sticker,
                                emojiSection: Int,
                                emojiPosition: Int,
                                source: MiraStickerSource,
                                packName: String,
                                categorySource: MiraCategorySource,
                                categoryId: String) {
        // All seven arguments are stored in declaration order and applied in that same order. The
        // section and position Ints and the pack and category strings pass through with no range
        // or empty check in this class.
        val command = ShowShareEmojiCommand(sticker,
                emojiSection,
                emojiPosition,
                source,
                packName,
                categorySource,
                categoryId)
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showShareEmoji(sticker,
                        emojiSection,
                        emojiPosition,
                        source,
                        packName,
                        categorySource,
                        categoryId)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun showFriendmojiStickers(face: Face) {
        val command = ShowFriendmojiStickersCommand(face)
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showFriendmojiStickers(face)
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * A pop requested while detached is queued and performed once on attach. Three queued pops are
     * performed three times, one per call, because each call is its own command.
     */
    override fun popBackStack() {
        val command = PopBackStackCommand()
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.popBackStack()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Startup is delivered to the views attached when it runs, or to the first view to attach if
     * none were there. A view that attaches after delivery does not receive it again from this
     * state.
     */
    override fun startup() {
        val command = StartupCommand()
        mViewCommands.beforeApply(command)

        if(mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.startup()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Each inner command pairs a tag equal to its method name with OneExecutionStateStrategy.
     * mViewCommands consults that strategy in beforeApply and afterApply. apply() only repeats the
     * call on the given view with the stored arguments. Being an inner class, every command also
     * keeps a reference to this state object.
     */
    inner class ShowDeleteAccountDialogCommand :
        ViewCommand<MainNavigationMvpView>("showDeleteAccountDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.showDeleteAccountDialog()
        }
    }

    inner class ShowWhatsAppMonetizationOnboardingCommand :
        ViewCommand<MainNavigationMvpView>("showWhatsAppMonetizationOnboarding", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.showWhatsAppMonetizationOnboarding()
        }
    }

    /**
     * The stored source is a val, so the value replayed on a delayed delivery cannot be reassigned
     * after the command is created.
     */
    inner class ShowMonetizationOnboardingCommand(val from: MiraMonetizationOnboardingSource) :
        ViewCommand<MainNavigationMvpView>("showMonetizationOnboarding", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.showMonetizationOnboarding(from)
        }
    }

    inner class ShowFeedbackCommand(val sticker: Sticker) :
        ViewCommand<MainNavigationMvpView>("showFeedback", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.showFeedback(sticker)
        }
    }

    inner class ShowFeedbackMessageCommand :
        ViewCommand<MainNavigationMvpView>("showFeedbackMessage", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.showFeedbackMessage()
        }
    }

    inner class ShowQuestionCommand(val sticker: Sticker) :
        ViewCommand<MainNavigationMvpView>("showQuestion", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.showQuestion(sticker)
        }
    }

    inner class NavigateToKeyboardSettingsCommand :
        ViewCommand<MainNavigationMvpView>("navigateToKeyboardSettings", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.navigateToKeyboardSettings()
        }
    }

    inner class ShowStylePickerCommand :
        ViewCommand<MainNavigationMvpView>("showStylePicker", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.showStylePicker()
        }
    }

    inner class ShowFacepickerCommand :
        ViewCommand<MainNavigationMvpView>("showFacepicker", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.showFacepicker()
        }
    }

    inner class HideProgressCommand :
        ViewCommand<MainNavigationMvpView>("hideProgress", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand :
        ViewCommand<MainNavigationMvpView>("showProgress", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.showProgress()
        }
    }

    inner class ShowAddFaceDialogCommand(val faceId: String, val faceIconUrl: String) :
        ViewCommand<MainNavigationMvpView>("showAddFaceDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.showAddFaceDialog(faceId, faceIconUrl)
        }
    }

    inner class CreateStickerPackCommand :
        ViewCommand<MainNavigationMvpView>("createStickerPack", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.createStickerPack()
        }
    }

    inner class ShowFaceRatingCommand(val face: Face) :
        ViewCommand<MainNavigationMvpView>("showFaceRating", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.showFaceRating(face)
        }
    }

    /**
     * Shares the showShareStoriesFragment tag with the two commands below. Removal after delivery
     * is by this command instance, not by tag, so a queued sibling with the same tag is left in
     * place.
     */
    inner class ShowShareStoriesFragment2Command(val sticker: Sticker, val colorList: ArrayList<Int>) :
        ViewCommand<MainNavigationMvpView>("showShareStoriesFragment", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.showShareStoriesFragment(sticker, colorList)
        }
    }

    inner class ShowShareStoriesFragment1Command(val sticker: Sticker, val imageUri: Uri) :
        ViewCommand<MainNavigationMvpView>("showShareStoriesFragment", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.showShareStoriesFragment(sticker, imageUri)
        }
    }

    inner class ShowShareStoriesFragmentCommand(val story: Sticker) :
        ViewCommand<MainNavigationMvpView>("showShareStoriesFragment", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.showShareStoriesFragment(story)
        }
    }

    inner class ShowAddStickerToStoriesFragment1Command(val colorList: ArrayList<Int>) :
        ViewCommand<MainNavigationMvpView>("showAddStickerToStoriesFragment", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.showAddStickerToStoriesFragment(colorList)
        }
    }

    inner class ShowAddStickerToStoriesFragmentCommand(val imageUri: Uri) :
        ViewCommand<MainNavigationMvpView>("showAddStickerToStoriesFragment", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.showAddStickerToStoriesFragment(imageUri)
        }
    }

    inner class ShowAddStoriesCommand :
        ViewCommand<MainNavigationMvpView>("showAddStories", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.showAddStories()
        }
    }

    /**
     * Carries face and hashtag in that order to match the view overload it calls.
     * NavigateToHashtagCommand below carries the hashtag with two Boolean display flags instead.
     */
    inner class NavigateToHashtag1Command(val face: Face, val hashtag: Hashtag) :
        ViewCommand<MainNavigationMvpView>("navigateToHashtag", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.navigateToHashtag(face, hashtag)
        }
    }

    inner class NavigateToHashtagCommand(val hashtag: Hashtag, val shouldDisplayMemoji: Boolean, val shouldDisplayFriendmoji: Boolean) :
        ViewCommand<MainNavigationMvpView>("navigateToHashtag", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.navigateToHashtag(hashtag, shouldDisplayMemoji, shouldDisplayFriendmoji)
        }
    }

    inner class NavigateToCategoryCommand(val category: Category) :
        ViewCommand<MainNavigationMvpView>("navigateToCategory", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.navigateToCategory(category)
        }
    }

    inner class NavigateToPairedStickesCommand(val hashtag: Hashtag, val friendFace: Face) :
        ViewCommand<MainNavigationMvpView>("navigateToPairedStickes", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.navigateToPairedStickes(hashtag, friendFace)
        }
    }

    /**
     * The query is a non-null String field, so apply() always calls the query overload. The
     * no-argument search is handled only by NavigateToSearchCommand.
     */
    inner class NavigateToSearch1Command(val query: String) :
        ViewCommand<MainNavigationMvpView>("navigateToSearch", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.navigateToSearch(query)
        }
    }

    inner class NavigateToSearchCommand :
        ViewCommand<MainNavigationMvpView>("navigateToSearch", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.navigateToSearch()
        }
    }

    /**
     * Holds the Throwable until delivery. After afterApply removes the command, this state keeps
     * no reference to it.
     */
    inner class ShowErrorCommand(val t: Throwable) :
        ViewCommand<MainNavigationMvpView>("showError", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.showError(t)
        }
    }

    /**
     * One instance per showLoading call. Queued instances keep their own isLoading value, which is
     * what preserves the true-then-false replay order.
     */
    inner class ShowLoadingCommand(val isLoading: Boolean) :
        ViewCommand<MainNavigationMvpView>("showLoading", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.showLoading(isLoading)
        }
    }

    inner class SelectLocaleCommand :
        ViewCommand<MainNavigationMvpView>("selectLocale", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.selectLocale()
        }
    }

    inner class TakeActionUnitsCommand :
        ViewCommand<MainNavigationMvpView>("takeActionUnits", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.takeActionUnits()
        }
    }

    /**
     * Both values are immutable vals, so a delayed replay uses exactly the camera source and
     * friendmoji flag given at call time.
     */
    inner class TakePhotoCommand(val isFriendmoji: Boolean, val source: MiraCameraOpenedFrom) :
        ViewCommand<MainNavigationMvpView>("takePhoto", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.takePhoto(isFriendmoji, source)
        }
    }

    inner class CreateContactFaceCommand(val contactId: String, val source: MiraCameraOpenedFrom) :
        ViewCommand<MainNavigationMvpView>("createContactFace", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.createContactFace(contactId, source)
        }
    }

    inner class ShowFriendmojiStickersCommand(val face: Face) :
        ViewCommand<MainNavigationMvpView>("showFriendmojiStickers", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.showFriendmojiStickers(face)
        }
    }

    inner class ShowStickerConstructorCommand :
        ViewCommand<MainNavigationMvpView>("showStickerConstructor", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.showStickerConstructor()
        }
    }

    inner class ShowConstructor1Command(val face: Face) :
        ViewCommand<MainNavigationMvpView>("showConstructor", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.showConstructor(face)
        }
    }

    inner class ShowConstructorCommand(val isFriendmoji: Boolean, val from: MiraConstructorSource) :
        ViewCommand<MainNavigationMvpView>("showConstructor", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.showConstructor(isFriendmoji, from)
        }
    }

    inner class ShowLogoutConfirmationCommand :
        ViewCommand<MainNavigationMvpView>("showLogoutConfirmation", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.showLogoutConfirmation()
        }
    }

    inner class InstallKeyboardCommand(val isSkipVisible: Boolean) :
        ViewCommand<MainNavigationMvpView>("installKeyboard", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.installKeyboard(isSkipVisible)
        }
    }

    inner class NavigateToShareAppCommand :
        ViewCommand<MainNavigationMvpView>("navigateToShareApp", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.navigateToShareApp()
        }
    }

    inner class ShowRateMeCommand :
        ViewCommand<MainNavigationMvpView>("showRateMe", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.showRateMe()
        }
    }

    /**
     * Stores the status bar id as an Int. The id is handed to the view as stored.
     */
    inner class SetStatusBarColorInternalCommand(val id: Int) :
        ViewCommand<MainNavigationMvpView>("setStatusBarColorInternal", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.setStatusBarColorInternal(id)
        }
    }

    inner class ShowGdprCommand :
        ViewCommand<MainNavigationMvpView>("showGdpr", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.showGdpr()
        }
    }

    inner class PopBackStackCommand :
        ViewCommand<MainNavigationMvpView>("popBackStack", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.popBackStack()
        }
    }

    inner class StartupCommand :
        ViewCommand<MainNavigationMvpView>("startup", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.startup()
        }
    }

    inner class ReturnToInitialFragmentCommand :
        ViewCommand<MainNavigationMvpView>("returnToInitialFragment", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.returnToInitialFragment()
        }
    }

    /**
     * Paired with the (Sticker, String) overload through customName. Its tag, showShareEmoji, is
     * the same as the two other share-emoji commands.
     */
    inner class ShowShareEmoji2Command(val sticker: Sticker, val customName: String) :
        ViewCommand<MainNavigationMvpView>("showShareEmoji", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.showShareEmoji(sticker, customName)
        }
    }

    inner class ShowShareEmoji1Command(val sticker: Sticker, val source: MiraStickerSource) :
        ViewCommand<MainNavigationMvpView>("showShareEmoji", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.showShareEmoji(sticker, source)
        }
    }

    /**
     * The widest command here, with seven stored fields. Any change to the view method's parameter
     * list must be repeated in the constructor, in the override above and in apply(), or the
     * overloads will no longer line up.
     */
    inner class ShowShareEmojiCommand(val sticker: Sticker, val emojiSection: Int, val emojiPosition: Int,
                                      val source: MiraStickerSource, val packName: String,
                                      val categorySource: MiraCategorySource, val categoryId: String) :
        ViewCommand<MainNavigationMvpView>("showShareEmoji", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.showShareEmoji(sticker, emojiSection, emojiPosition, source, packName, categorySource, categoryId)
        }
    }

    inner class ShowSignUpCommand :
        ViewCommand<MainNavigationMvpView>("showSignUp", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.showSignUp()
        }
    }

    /**
     * Stores the tab chosen by the presenter. On a delayed delivery, the view opens that tab
     * rather than one chosen at attach time.
     */
    inner class ShowInitialFragmentCommand(val tab: MainTab) :
        ViewCommand<MainNavigationMvpView>("showInitialFragment", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.showInitialFragment(tab)
        }
    }

    /**
     * Keeps the suggestion string unchanged and calls showStickerPackSuggestionDetails with it.
     * The local-id variant below is a separate method that takes a Long.
     */
    inner class ShowStickerPackSuggestionDetailsCommand(val stickerPackSuggestion: String) :
        ViewCommand<MainNavigationMvpView>("showStickerPackSuggestionDetails", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.showStickerPackSuggestionDetails(stickerPackSuggestion)
        }
    }

    /**
     * The Long id is passed through as is, including zero or negative values. No lookup happens in
     * this class before the view receives it.
     */
    inner class ShowStickerPackLocalDetailsCommand(val stickerPackLocalId: Long) :
        ViewCommand<MainNavigationMvpView>("showStickerPackLocalDetails", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainNavigationMvpView) {
            view.showStickerPackLocalDetails(stickerPackLocalId)
        }
    }
}
