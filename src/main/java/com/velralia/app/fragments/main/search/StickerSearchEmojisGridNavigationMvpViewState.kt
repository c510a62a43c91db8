/*
 * Turns each call on the emojis-grid navigation view into a command object and forwards it to
 * every attached view. Each method builds its command and passes it to viewCommands.beforeApply,
 * which lets the strategy queue it. If no view is attached, the method returns early. Otherwise it
 * calls the same method on each view and then calls afterApply. Navigation and back commands use
 * the one-execution strategy, so they wait until a view is present and are dropped once delivered;
 * the toolbar title uses add-to-end-single, so only the latest title is kept and replayed.
 */
package com.velralia.app.fragments.main.search

import com.velralia.core.data.Face
import com.velralia.core.data.Hashtag
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

// Moxy locates the view state by the "$$State" suffix of the view interface name.
class `StickerSearchEmojisGridNavigationMvpView$$State` : MvpViewState<StickerSearchEmojisGridNavigationMvpView>(), StickerSearchEmojisGridNavigationMvpView {

    /**
     * Keeps the face and hashtag so the navigation can be replayed on a view that attaches after
     * the call.
     */
    inner class NavigateToEmojisGridCommand internal constructor(
        val face: Face,
        val hashtag: Hashtag
    ) : ViewCommand<StickerSearchEmojisGridNavigationMvpView>(
        "navigateToEmojisGrid",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(v: StickerSearchEmojisGridNavigationMvpView) {
            v.navigateToEmojisGrid(face, hashtag)
        }
    }

    override fun navigateToEmojisGrid(face: Face, hashtag: Hashtag) {
        val command =
            NavigateToEmojisGridCommand(
                face,
                hashtag
            )
        // beforeApply runs before the view check so the command is queued even when no view is
        // attached.
        viewCommands.beforeApply(command)
        // Returning here skips afterApply, which leaves the one-execution command queued so it is
        // applied once when a view attaches.
        if (hasNotView()) return
        for (view in views) {
            view.navigateToEmojisGrid(face, hashtag)
        }
        // With the one-execution strategy this removes the command that was just delivered, so a
        // later reattach does not navigate a second time.
        viewCommands.afterApply(command)
    }

    /**
     * Uses the same "navigateToEmojisGrid" tag as the two-argument overload's command; the
     * one-execution strategy still queues them as separate commands in call order.
     */
    inner class NavigateToEmojisGrid1Command internal constructor(
        val hashtag: Hashtag,
        val shouldDisplayMemoji: Boolean,
        val shouldDisplayFriendmoji: Boolean
    ) : ViewCommand<StickerSearchEmojisGridNavigationMvpView>(
        "navigateToEmojisGrid",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(v: StickerSearchEmojisGridNavigationMvpView) {
            v.navigateToEmojisGrid(hashtag, shouldDisplayMemoji, shouldDisplayFriendmoji)
        }
    }

    override fun navigateToEmojisGrid(
        hashtag: Hashtag,
        shouldDisplayMemoji: Boolean,
        shouldDisplayFriendmoji: Boolean
    ) {
        val command =
            NavigateToEmojisGrid1Command(
                hashtag,
                shouldDisplayMemoji,
                shouldDisplayFriendmoji
            )
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.navigateToEmojisGrid(hashtag, shouldDisplayMemoji, shouldDisplayFriendmoji)
        }
        viewCommands.afterApply(command)
    }

    inner class NavigateToPairedStickersCommand internal constructor(
        val hashtag: Hashtag,
        val friendFace: Face
    ) : ViewCommand<StickerSearchEmojisGridNavigationMvpView>(
        "navigateToPairedStickers",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(v: StickerSearchEmojisGridNavigationMvpView) {
            v.navigateToPairedStickers(hashtag, friendFace)
        }
    }

    /**
     * The face argument is stored as friendFace in the command and passed back in the same
     * position on replay.
     */
    override fun navigateToPairedStickers(hashtag: Hashtag, face: Face) {
        val command =
            NavigateToPairedStickersCommand(
                hashtag,
                face
            )
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.navigateToPairedStickers(hashtag, face)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Add-to-end-single drops any queued title command before adding this one, so after titles "A"
     * then "B" only "B" remains and is reapplied to a view that attaches later.
     */
    inner class SetToolbarTitleCommand internal constructor(
        val title: String
    ) : ViewCommand<StickerSearchEmojisGridNavigationMvpView>(
        "setToolbarTitle",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(v: StickerSearchEmojisGridNavigationMvpView) {
            v.setToolbarTitle(title)
        }
    }

    override fun setToolbarTitle(title: String) {
        val command =
            SetToolbarTitleCommand(title)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.setToolbarTitle(title)
        }
        // Unlike the navigation commands, the title command stays in the queue after delivery.
        viewCommands.afterApply(command)
    }

    inner class NavigateBackCommand internal constructor() : ViewCommand<StickerSearchEmojisGridNavigationMvpView>(
        "navigateBack",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(v: StickerSearchEmojisGridNavigationMvpView) {
            v.navigateBack()
        }
    }

    override fun navigateBack() {
        val command =
            NavigateBackCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.navigateBack()
        }
        viewCommands.afterApply(command)
    }
}
