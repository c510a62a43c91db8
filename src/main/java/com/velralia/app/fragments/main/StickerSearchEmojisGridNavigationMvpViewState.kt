/*
 * Stands between the presenter and its views. Each call is wrapped in a ViewCommand and handed to
 * the command queue. The call is then applied to every attached view. The strategy named in each
 * command decides whether the queue keeps it for views that attach later.
 */
package com.velralia.app.fragments.main

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.velralia.core.data.Face
import com.velralia.core.data.Hashtag

/**
 * View state for {@link StickerSearchEmojisGridNavigationMvpView}.
 */
class `StickerSearchEmojisGridNavigationMvpView$$State` :
        MvpViewState<StickerSearchEmojisGridNavigationMvpView>(), StickerSearchEmojisGridNavigationMvpView {

    override fun navigateToEmojisGrid(hashtag: Hashtag, shouldDisplayMemoji: Boolean, shouldDisplayFriendmoji: Boolean) {
        // Every method follows the same steps: build the command, let its strategy update the
        // queue in beforeApply, then apply it to the attached views.
        val command = NavigateToEmojisGridCommand(hashtag, shouldDisplayMemoji, shouldDisplayFriendmoji)

        mViewCommands.beforeApply(command)

        // With no view attached the command stays queued after beforeApply and is applied when a
        // view attaches, so a call made before attachment is not lost.
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.navigateToEmojisGrid(hashtag, shouldDisplayMemoji, shouldDisplayFriendmoji)
            }

            // Runs only when views actually received the call. For one-execution commands this
            // lets the strategy drop the command, so it does not run again.
            mViewCommands.afterApply(command)
        }
    }

    override fun navigateToPairedStickers(hashtag: Hashtag, friendFace: Face) {
        val command = NavigateToPairedStickersCommand(hashtag, friendFace)

        mViewCommands.beforeApply(command)

        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.navigateToPairedStickers(hashtag, friendFace)
            }

            mViewCommands.afterApply(command)
        }
    }

    override fun setToolbarTitle(title: String) {
        // Under AddToEndStrategy this command stays queued after afterApply, so the title is
        // replayed on each attach.
        val command = SetToolbarTitleCommand(title)

        mViewCommands.beforeApply(command)

        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setToolbarTitle(title)
            }

            mViewCommands.afterApply(command)
        }
    }

    override fun navigateBack() {
        val command = NavigateBackCommand()

        mViewCommands.beforeApply(command)

        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.navigateBack()
            }

            mViewCommands.afterApply(command)
        }
    }

    /**
     * Each command class pairs a tag and a strategy with an apply method, which the queue calls to
     * replay the command on views that attach later.
     */
    inner class NavigateBackCommand : ViewCommand<StickerSearchEmojisGridNavigationMvpView>(
            "navigateBack",
            OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: StickerSearchEmojisGridNavigationMvpView) {
            view.navigateBack()
        }
    }

    /**
     * The title is held so that the command can be replayed later.
     */
    inner class SetToolbarTitleCommand constructor(val title: String) :
            ViewCommand<StickerSearchEmojisGridNavigationMvpView>(
                    "setToolbarTitle",
                    AddToEndStrategy::class.java
            ) {

        override fun apply(view: StickerSearchEmojisGridNavigationMvpView) {
            view.setToolbarTitle(title)
        }
    }

    inner class NavigateToPairedStickersCommand constructor(val hashtag: Hashtag, val friendFace: Face) :
            ViewCommand<StickerSearchEmojisGridNavigationMvpView>(
                    "navigateToPairedStickers",
                    OneExecutionStateStrategy::class.java
            ) {

        override fun apply(view: StickerSearchEmojisGridNavigationMvpView) {
            view.navigateToPairedStickers(hashtag, friendFace)
        }
    }

    /**
     * Holds the hashtag and both flags, so a command queued while no view was attached can still
     * be applied with them once a view attaches.
     */
    inner class NavigateToEmojisGridCommand constructor(val hashtag: Hashtag, val shouldDisplayMemoji: Boolean, val shouldDisplayFriendmoji: Boolean) :
            ViewCommand<StickerSearchEmojisGridNavigationMvpView>(
                    "navigateToEmojisGrid",
                    OneExecutionStateStrategy::class.java
            ) {

        override fun apply(view: StickerSearchEmojisGridNavigationMvpView) {
            view.navigateToEmojisGrid(hashtag, shouldDisplayMemoji, shouldDisplayFriendmoji)
        }
    }
}
