/*
 * Implements the view interface as a Moxy view state that sits between the presenter and any
 * number of attached views. Each call builds a command holding its arguments and registers it
 * through viewCommands.beforeApply. If views are attached, it forwards the call to each of them
 * and then calls afterApply so the strategy can keep or drop the command. With no view attached,
 * the call stops after beforeApply and the command waits in the queue until Moxy replays it
 * through apply. One-shot commands are removed once delivered, while AddToEndSingleStrategy
 * commands keep only their latest instance for every later attach.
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
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

// Class name follows Moxy's "$$State" convention so generated providers can find it
class `EmojisNavigationMvpView$$State` : MvpViewState<EmojisNavigationMvpView>(), EmojisNavigationMvpView {

    /**
     * Every method in this class follows this template, and the order of its steps matters.
     * beforeApply must run before the hasNotView check, because that is where the command enters
     * the queue. Placing it after the return would silently lose any call made while no view is
     * attached, for example while the screen is being recreated.
     */
    override fun showTab(tab: MainTab) {
        val command = ShowTabCommand(tab)
        viewCommands.beforeApply(command)

        // With no view attached the method returns before afterApply. The command therefore stays
        // queued, and the next view to attach receives the tab switch once.
        if (hasNotView()) return

        // Calls the view method directly instead of going through command.apply. Both paths end in
        // the same view method, and apply is used only when queued commands are replayed to an
        // attaching view.
        views.forEach { it.showTab(tab) }

        // Under OneExecutionStateStrategy this step removes the command that was just delivered,
        // so a view attaching later does not switch tabs a second time.
        viewCommands.afterApply(command)
    }

    /**
     * Stores the argument so the call can be replayed to a view that attaches later. The strategy
     * class passed to ViewCommand decides how the queue treats the command in this class, so it
     * has to agree with the annotation on the interface method.
     */
    inner class ShowTabCommand(
        val tab: MainTab
    ) : ViewCommand<EmojisNavigationMvpView>(
        "showTab", OneExecutionStateStrategy::class.java
    ) {

        /**
         * The queue runs this only during replay. It must call the same interface method with the
         * stored value, exactly as the direct path in showTab does.
         */
        override fun apply(view: EmojisNavigationMvpView) {
            view.showTab(tab)
        }
    }


    override fun showError(message: String) {
        val command = ShowErrorCommand(message)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showError(message) }

        viewCommands.afterApply(command)
    }

    /**
     * Each error becomes its own queue entry, because one-shot commands are not merged. Errors
     * raised while no view is attached are all shown, in the order they came, on the next attach.
     */
    inner class ShowErrorCommand(
        val message: String
    ) : ViewCommand<EmojisNavigationMvpView>(
        "showError",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: EmojisNavigationMvpView) {
            view.showError(message)
        }
    }

    /**
     * Worked case with no view attached: calling showLoading(true) and then showLoading(false)
     * queues two separate commands. The next view to attach receives true and then false, in that
     * order, so it ends with loading hidden and each entry is then discarded.
     */
    override fun showLoading(loading: Boolean) {
        val command = ShowLoadingCommand(loading)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showLoading(loading) }

        viewCommands.afterApply(command)
    }

    inner class ShowLoadingCommand(
        val loading: Boolean
    ) : ViewCommand<EmojisNavigationMvpView>(
        "showLoading",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: EmojisNavigationMvpView) {
            view.showLoading(loading)
        }
    }


    /**
     * Handles the first showShare overload, which takes a section and an emoji position. It is
     * queued as a ShowShareCommand, separately from the category-based overload below.
     */
    override fun showShare(sticker: Sticker, section: Int, emojiPosition: Int, packName: String, source: MiraStickerSource) {
        val command = ShowShareCommand(sticker, section, emojiPosition, packName, source)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showShare(sticker, section, emojiPosition, packName, source) }

        viewCommands.afterApply(command)
    }

    inner class ShowShareCommand(
        val sticker: Sticker,
        val section: Int,
        val emojiPosition: Int,
        val packName: String,
        val source: MiraStickerSource
    ) : ViewCommand<EmojisNavigationMvpView>(
        "showShare",
        OneExecutionStateStrategy::class.java
    ) {

        /**
         * All five stored fields are passed back in their declared order, so a replayed share
         * matches the direct call exactly.
         */
        override fun apply(view: EmojisNavigationMvpView) {
            view.showShare(sticker, section, emojiPosition, packName, source)
        }
    }


    override fun showShare(sticker: Sticker, position: Int, source: MiraStickerSource, categorySource: MiraCategorySource, categoryId: String) {
        val command = ShowShare1Command(sticker, position, source, categorySource, categoryId)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showShare(sticker, position, source, categorySource, categoryId) }

        viewCommands.afterApply(command)
    }

    /**
     * Wraps the second showShare overload. It shares the "showShare" tag with ShowShareCommand but
     * is a distinct class, so each overload is queued as its own entry. On replay each one
     * dispatches to the overload that its stored fields match.
     */
    inner class ShowShare1Command(
        val sticker: Sticker,
        val position: Int,
        val source: MiraStickerSource,
        val categorySource: MiraCategorySource,
        val categoryId: String
    ) : ViewCommand<EmojisNavigationMvpView>(
        "showShare",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: EmojisNavigationMvpView) {
            view.showShare(sticker, position, source, categorySource, categoryId)
        }
    }

    /**
     * The command keeps a reference to the Intent until it is delivered. If delivery waits for a
     * view to attach, that same Intent object is what the view receives.
     */
    override fun createContactFace(data: Intent) {
        val command = CreateContactFaceCommand(data)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.createContactFace(data) }

        viewCommands.afterApply(command)
    }

    inner class CreateContactFaceCommand(
        val data: Intent
    ) : ViewCommand<EmojisNavigationMvpView>(
        "createContactFace",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: EmojisNavigationMvpView) {
            view.createContactFace(data)
        }
    }


    /**
     * Both the camera source and the isFriendmoji flag are captured together. A delayed delivery
     * therefore opens the camera with the values from the original call.
     */
    override fun takePhoto(source: MiraCameraOpenedFrom, isFriendmoji: Boolean) {
        val command = TakePhotoCommand(source, isFriendmoji)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.takePhoto(source, isFriendmoji) }

        viewCommands.afterApply(command)
    }

    inner class TakePhotoCommand(
        val source: MiraCameraOpenedFrom,
        val isFriendmoji: Boolean
    ) : ViewCommand<EmojisNavigationMvpView>(
        "takePhoto",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: EmojisNavigationMvpView) {
            view.takePhoto(source, isFriendmoji)
        }
    }


    override fun retakePhoto() {
        val command = RetakePhotoCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.retakePhoto() }

        viewCommands.afterApply(command)
    }

    /**
     * Commands without arguments carry only their tag and strategy. Each call still creates a new
     * instance, so two retakePhoto calls made while no view is attached produce two replays.
     */
    inner class RetakePhotoCommand : ViewCommand<EmojisNavigationMvpView>(
        "retakePhoto",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: EmojisNavigationMvpView) {
            view.retakePhoto()
        }
    }


    override fun showInstallKeyboard() {
        val command = ShowInstallKeyboardCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showInstallKeyboard() }

        viewCommands.afterApply(command)
    }

    inner class ShowInstallKeyboardCommand : ViewCommand<EmojisNavigationMvpView>(
        "showInstallKeyboard",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: EmojisNavigationMvpView) {
            view.showInstallKeyboard()
        }
    }


    /**
     * showConstructor has three overloads, and each maps to its own command class. The numeric
     * suffix separates the classes, while all three use the tag "showConstructor".
     */
    override fun showConstructor() {
        val command = ShowConstructorCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showConstructor() }

        viewCommands.afterApply(command)
    }

    inner class ShowConstructorCommand : ViewCommand<EmojisNavigationMvpView>(
        "showConstructor",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: EmojisNavigationMvpView) {
            view.showConstructor()
        }
    }

    override fun showConstructor(isFriendmoji: Boolean, from: MiraConstructorSource) {
        val command = ShowConstructor1Command(isFriendmoji, from)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showConstructor(isFriendmoji, from) }

        viewCommands.afterApply(command)
    }

    /**
     * Stores the friendmoji flag and the source for the second overload. apply calls that
     * overload, not the argument-free one.
     */
    inner class ShowConstructor1Command(
        val isFriendmoji: Boolean,
        val from: MiraConstructorSource
    ) : ViewCommand<EmojisNavigationMvpView>(
        "showConstructor",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: EmojisNavigationMvpView) {
            view.showConstructor(isFriendmoji, from)
        }
    }

    override fun showConstructor(face: Face, contactId: String) {
        val command = ShowConstructor2Command(face, contactId)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showConstructor(face, contactId) }

        viewCommands.afterApply(command)
    }

    /**
     * Stores the face and contact id for the third overload. Replay hands the stored Face back to
     * the view as is.
     */
    inner class ShowConstructor2Command(
        val face: Face,
        val contactId: String
    ) : ViewCommand<EmojisNavigationMvpView>(
        "showConstructor",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: EmojisNavigationMvpView) {
            view.showConstructor(face, contactId)
        }
    }


    /**
     * A one-shot navigation: once delivered, the friend's stickers screen is not reopened when the
     * view is recreated.
     */
    override fun showFriendmojiStickers(friendFace: Face) {
        val command = ShowFriendmojiStickersCommand(friendFace)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showFriendmojiStickers(friendFace) }

        viewCommands.afterApply(command)
    }

    inner class ShowFriendmojiStickersCommand(
        val friendFace: Face
    ) : ViewCommand<EmojisNavigationMvpView>(
        "showFriendmojiStickers",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: EmojisNavigationMvpView) {
            view.showFriendmojiStickers(friendFace)
        }
    }


    override fun navigateToHashtag(face: Face, hashtag: Hashtag) {
        val command = NavigateToHashtagCommand(face, hashtag)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.navigateToHashtag(face, hashtag) }

        viewCommands.afterApply(command)
    }

    /**
     * Matches the two-argument navigateToHashtag. The single-argument overload below has its own
     * class, NavigateToHashtag1Command, so the two never replace each other in the queue.
     */
    inner class NavigateToHashtagCommand(
        val face: Face,
        val hashtag: Hashtag
    ) : ViewCommand<EmojisNavigationMvpView>(
        "navigateToHashtag",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: EmojisNavigationMvpView) {
            view.navigateToHashtag(face, hashtag)
        }
    }


    override fun navigateToHashtag(hashtag: Hashtag) {
        val command = NavigateToHashtag1Command(hashtag)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.navigateToHashtag(hashtag) }

        viewCommands.afterApply(command)
    }

    inner class NavigateToHashtag1Command(
        val hashtag: Hashtag
    ) : ViewCommand<EmojisNavigationMvpView>(
        "navigateToHashtag",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: EmojisNavigationMvpView) {
            view.navigateToHashtag(hashtag)
        }
    }


    /**
     * The Intent is held unchanged until a view takes it, which is the same approach
     * createContactFace uses.
     */
    override fun selectFace(data: Intent) {
        val command = SelectFaceCommand(data)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.selectFace(data) }

        viewCommands.afterApply(command)
    }

    inner class SelectFaceCommand(
        val data: Intent
    ) : ViewCommand<EmojisNavigationMvpView>(
        "selectFace",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: EmojisNavigationMvpView) {
            view.selectFace(data)
        }
    }


    override fun navigateToSearch() {
        val command = NavigateToSearchCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.navigateToSearch() }

        viewCommands.afterApply(command)
    }

    inner class NavigateToSearchCommand : ViewCommand<EmojisNavigationMvpView>(
        "navigateToSearch",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: EmojisNavigationMvpView) {
            view.navigateToSearch()
        }
    }


    /**
     * Worked case: calling setFaceMyself(a) and then setFaceMyself(b) leaves only b in the queue,
     * because AddToEndSingleStrategy removes the earlier command of the same kind. Every later
     * attach applies b.
     */
    override fun setFaceMyself(face: Face) {
        val command = SetFaceMyselfCommand(face)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.setFaceMyself(face) }

        // For AddToEndSingleStrategy this step does not remove the command. It stays queued so
        // that recreated views also get the current face.
        viewCommands.afterApply(command)
    }

    /**
     * The strategy here must stay AddToEndSingleStrategy to match the interface annotation.
     * Switching it to one-shot would leave a recreated view without a face.
     */
    inner class SetFaceMyselfCommand(
        val face: Face
    ) : ViewCommand<EmojisNavigationMvpView>(
        "setFaceMyself",
        AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: EmojisNavigationMvpView) {
            view.setFaceMyself(face)
        }
    }


    /**
     * From here to signUp, each method triggers a one-shot screen action. None of them is replayed
     * after the view has received it.
     */
    override fun showShareApp() {
        val command = ShowShareAppCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showShareApp() }

        viewCommands.afterApply(command)
    }

    inner class ShowShareAppCommand : ViewCommand<EmojisNavigationMvpView>(
        "showShareApp",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: EmojisNavigationMvpView) {
            view.showShareApp()
        }
    }


    override fun showAddStories() {
        val command = ShowAddStoriesCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showAddStories() }

        viewCommands.afterApply(command)
    }

    inner class ShowAddStoriesCommand : ViewCommand<EmojisNavigationMvpView>(
        "showAddStories",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: EmojisNavigationMvpView) {
            view.showAddStories()
        }
    }


    override fun showAddStickerToStoriesFragment(story: Sticker) {
        val command = ShowAddStickerToStoriesFragmentCommand(story)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showAddStickerToStoriesFragment(story) }

        viewCommands.afterApply(command)
    }

    inner class ShowAddStickerToStoriesFragmentCommand(
        val story: Sticker
    ) : ViewCommand<EmojisNavigationMvpView>(
        "showAddStickerToStoriesFragment",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: EmojisNavigationMvpView) {
            view.showAddStickerToStoriesFragment(story)
        }
    }


    override fun showStickerConstructor() {
        val command = ShowStickerConstructorCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showStickerConstructor() }

        viewCommands.afterApply(command)
    }

    inner class ShowStickerConstructorCommand : ViewCommand<EmojisNavigationMvpView>(
        "showStickerConstructor",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: EmojisNavigationMvpView) {
            view.showStickerConstructor()
        }
    }


    /**
     * Being one-shot, the logout confirmation appears on one attach only. A view recreated after
     * delivery does not show the dialog again.
     */
    override fun showLogoutConfirmation() {
        val command = ShowLogoutConfirmationCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showLogoutConfirmation() }

        viewCommands.afterApply(command)
    }

    inner class ShowLogoutConfirmationCommand : ViewCommand<EmojisNavigationMvpView>(
        "showLogoutConfirmation",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: EmojisNavigationMvpView) {
            view.showLogoutConfirmation()
        }
    }


    override fun signUp() {
        val command = SignUpCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.signUp() }

        viewCommands.afterApply(command)
    }

    inner class SignUpCommand : ViewCommand<EmojisNavigationMvpView>(
        "signUp",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: EmojisNavigationMvpView) {
            view.signUp()
        }
    }


    override fun selectLocale() {
        val command = SelectLocaleCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.selectLocale() }

        viewCommands.afterApply(command)
    }

    inner class SelectLocaleCommand : ViewCommand<EmojisNavigationMvpView>(
        "selectLocale",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: EmojisNavigationMvpView) {
            view.selectLocale()
        }
    }


    override fun createStickerPack() {
        val command = CreateStickerPackCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.createStickerPack() }

        viewCommands.afterApply(command)
    }

    inner class CreateStickerPackCommand : ViewCommand<EmojisNavigationMvpView>(
        "createStickerPack",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: EmojisNavigationMvpView) {
            view.createStickerPack()
        }
    }


    /**
     * Worked case with no view attached: calls with itemId 2 and then 5 leave only the command for
     * 5 queued. The reattached view selects item 5 and keeps receiving it on each later attach,
     * until a new call replaces it.
     */
    override fun setSelectedNavigationItem(itemId: Int) {
        val command = SetSelectedNavigationItemCommand(itemId)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.setSelectedNavigationItem(itemId) }

        viewCommands.afterApply(command)
    }

    /**
     * Uses AddToEndSingleStrategy so that the selected navigation item survives view recreation,
     * unlike the one-shot navigation commands around it.
     */
    inner class SetSelectedNavigationItemCommand(
        val itemId: Int
    ) : ViewCommand<EmojisNavigationMvpView>(
        "setSelectedNavigationItem",
        AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: EmojisNavigationMvpView) {
            view.setSelectedNavigationItem(itemId)
        }
    }


    override fun showFacepicker() {
        val command = ShowFacepickerCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showFacepicker() }

        viewCommands.afterApply(command)
    }

    inner class ShowFacepickerCommand : ViewCommand<EmojisNavigationMvpView>(
        "showFacepicker",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: EmojisNavigationMvpView) {
            view.showFacepicker()
        }
    }


    override fun showStylePicker() {
        val command = ShowStylePickerCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showStylePicker() }

        viewCommands.afterApply(command)
    }

    inner class ShowStylePickerCommand : ViewCommand<EmojisNavigationMvpView>(
        "showStylePicker",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: EmojisNavigationMvpView) {
            view.showStylePicker()
        }
    }


    /**
     * A persistent setter: the command stays queued after delivery and is reapplied whenever a
     * view attaches.
     */
    override fun showSharedStickerCounter(value: String, emojiName: String) {
        val command = ShowSharedStickerCounterCommand(value, emojiName)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showSharedStickerCounter(value, emojiName) }

        viewCommands.afterApply(command)
    }

    /**
     * value and emojiName are stored together, so a replay restores both from the same call. A
     * newer call replaces the pair as a whole, never one field alone.
     */
    inner class ShowSharedStickerCounterCommand(
        val value: String,
        val emojiName: String
    ) : ViewCommand<EmojisNavigationMvpView>(
        "showSharedStickerCounter",
        AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: EmojisNavigationMvpView) {
            view.showSharedStickerCounter(value, emojiName)
        }
    }


    /**
     * Keeps only the most recent icon, so a recreated toolbar shows the current one rather than
     * any earlier value.
     */
    override fun setToolbarRightIcon(icon: RemoteConfigRepository.ToolbarRightIcon) {
        val command = SetToolbarRightIconCommand(icon)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.setToolbarRightIcon(icon) }

        viewCommands.afterApply(command)
    }

    inner class SetToolbarRightIconCommand(
        val icon: RemoteConfigRepository.ToolbarRightIcon
    ) : ViewCommand<EmojisNavigationMvpView>(
        "setToolbarRightIcon",
        AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: EmojisNavigationMvpView) {
            view.setToolbarRightIcon(icon)
        }
    }


    override fun showSharedStickerHint() {
        val command = ShowSharedStickerHintCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showSharedStickerHint() }

        viewCommands.afterApply(command)
    }

    inner class ShowSharedStickerHintCommand : ViewCommand<EmojisNavigationMvpView>(
        "showSharedStickerHint",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: EmojisNavigationMvpView) {
            view.showSharedStickerHint()
        }
    }


    /**
     * The local and suggestion details methods are separate commands with separate tags. Queuing
     * one never affects a pending command for the other.
     */
    override fun showStickerPackLocalDetails(intent: Intent) {
        val command = ShowStickerPackLocalDetailsCommand(intent)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showStickerPackLocalDetails(intent) }

        viewCommands.afterApply(command)
    }

    inner class ShowStickerPackLocalDetailsCommand(
        val intent: Intent
    ) : ViewCommand<EmojisNavigationMvpView>(
        "showStickerPackLocalDetails",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: EmojisNavigationMvpView) {
            view.showStickerPackLocalDetails(intent)
        }
    }


    override fun showStickerPackSuggestionDetails(intent: Intent) {
        val command = ShowStickerPackSuggestionDetailsCommand(intent)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showStickerPackSuggestionDetails(intent) }

        viewCommands.afterApply(command)
    }

    inner class ShowStickerPackSuggestionDetailsCommand(
        val intent: Intent
    ) : ViewCommand<EmojisNavigationMvpView>(
        "showStickerPackSuggestionDetails",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: EmojisNavigationMvpView) {
            view.showStickerPackSuggestionDetails(intent)
        }
    }


    /**
     * The banner is shown once per delivery, and a view attached later does not get it again.
     */
    override fun showGetStickersBanner() {
        val command = ShowGetStickersBannerCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showGetStickersBanner() }

        viewCommands.afterApply(command)
    }

    inner class ShowGetStickersBannerCommand : ViewCommand<EmojisNavigationMvpView>(
        "showGetStickersBanner",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: EmojisNavigationMvpView) {
            view.showGetStickersBanner()
        }
    }


    /**
     * Like the other one-shot navigations, a call made while no view is attached waits in the
     * queue. It runs exactly once when the next view attaches.
     */
    override fun navigateToStartup() {
        val command = NavigateToStartupCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.navigateToStartup() }

        viewCommands.afterApply(command)
    }

    inner class NavigateToStartupCommand : ViewCommand<EmojisNavigationMvpView>(
        "navigateToStartup",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: EmojisNavigationMvpView) {
            view.navigateToStartup()
        }
    }


    /**
     * The onboarding source is stored with the command, so a delayed delivery reports the source
     * from the original call.
     */
    override fun showMonetizationOnboarding(from: MiraMonetizationOnboardingSource) {
        val command = ShowMonetizationOnboardingCommand(from)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showMonetizationOnboarding(from) }

        viewCommands.afterApply(command)
    }

    inner class ShowMonetizationOnboardingCommand(
        val from: MiraMonetizationOnboardingSource
    ) : ViewCommand<EmojisNavigationMvpView>(
        "showMonetizationOnboarding",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: EmojisNavigationMvpView) {
            view.showMonetizationOnboarding(from)
        }
    }


    /**
     * One-shot, so the delete-account dialog is not reopened automatically when the view is
     * recreated after delivery.
     */
    override fun showDeleteAccountDialog() {
        val command = ShowDeleteAccountDialogCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showDeleteAccountDialog() }

        viewCommands.afterApply(command)
    }

    inner class ShowDeleteAccountDialogCommand : ViewCommand<EmojisNavigationMvpView>(
        "showDeleteAccountDialog",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: EmojisNavigationMvpView) {
            view.showDeleteAccountDialog()
        }
    }


    /**
     * Although this method sets a visibility, it uses the one-shot strategy, matching the
     * interface, where the method has no annotation of its own. After delivery, a view that
     * attaches later does not receive this value again.
     */
    override fun setToolbarOverlayVisibility(isVisible: Boolean) {
        val command = SetToolbarOverlayVisibilityCommand(isVisible)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.setToolbarOverlayVisibility(isVisible) }

        viewCommands.afterApply(command)
    }

    /**
     * The stored flag is applied once, either directly or on the next attach. It is then removed
     * from the queue.
     */
    inner class SetToolbarOverlayVisibilityCommand(
        val isVisible: Boolean
    ) : ViewCommand<EmojisNavigationMvpView>(
        "setToolbarOverlayVisibility",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: EmojisNavigationMvpView) {
            view.setToolbarOverlayVisibility(isVisible)
        }
    }

}
