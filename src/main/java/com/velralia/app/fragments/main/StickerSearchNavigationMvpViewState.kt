/*
 * Queues and forwards the navigation presenter's commands. Each override builds a command holding
 * its arguments and registers it with beforeApply. If views are attached, it invokes the call on
 * each of them, and afterApply then removes the command, because every command here is one-shot.
 * With no view attached, the method returns early and the command stays queued. Its apply method
 * then performs the navigation once a view attaches.
 */
package com.velralia.app.fragments.main

import android.content.Intent
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.velralia.core.data.Hashtag

class `StickerSearchNavigationMvpView$$State` : MvpViewState<StickerSearchNavigationMvpView>(),
    StickerSearchNavigationMvpView {
    override fun navigateToInitialFragment(searchQuery: String?) {
        val viewCommand: NavigateToInitialFragmentCommand =
            NavigateToInitialFragmentCommand(searchQuery)
        mViewCommands.beforeApply(viewCommand)
        // The early return skips afterApply, so the queued command is replayed and removed when a
        // view attaches.
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        // The call is made once per attached view, so with several views each of them would
        // navigate.
        for (view: StickerSearchNavigationMvpView in mViews) {
            view.navigateToInitialFragment(searchQuery)
        }
        mViewCommands.afterApply(viewCommand)
    }

    override fun navigateToShare(data: Intent?) {
        val viewCommand: NavigateToShareCommand =
            NavigateToShareCommand(data)
        mViewCommands.beforeApply(viewCommand)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view: StickerSearchNavigationMvpView in mViews) {
            view.navigateToShare(data)
        }
        mViewCommands.afterApply(viewCommand)
    }

    override fun navigateToHashtag(hashtag: Hashtag) {
        val viewCommand: NavigateToHashtagCommand =
            NavigateToHashtagCommand(hashtag)
        mViewCommands.beforeApply(viewCommand)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view: StickerSearchNavigationMvpView in mViews) {
            view.navigateToHashtag(hashtag)
        }
        mViewCommands.afterApply(viewCommand)
    }

    override fun dismiss() {
        val viewCommand: DismissCommand =
            DismissCommand()
        mViewCommands.beforeApply(viewCommand)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view: StickerSearchNavigationMvpView in mViews) {
            view.dismiss()
        }
        mViewCommands.afterApply(viewCommand)
    }

    /**
     * The query is kept so the initial navigation can be replayed to a view that attaches later.
     */
    inner class NavigateToInitialFragmentCommand(val searchQuery: String?) :
        ViewCommand<StickerSearchNavigationMvpView>("navigateToInitialFragment",
            OneExecutionStateStrategy::class.java) {
        override fun apply(view: StickerSearchNavigationMvpView) {
            view.navigateToInitialFragment(searchQuery)
        }
    }

    inner class NavigateToShareCommand(val data: Intent?) :
        ViewCommand<StickerSearchNavigationMvpView>("navigateToShare",
            OneExecutionStateStrategy::class.java) {
        override fun apply(view: StickerSearchNavigationMvpView) {
            view.navigateToShare(data)
        }
    }

    inner class NavigateToHashtagCommand(val hashtag: Hashtag) :
        ViewCommand<StickerSearchNavigationMvpView>("navigateToHashtag",
            OneExecutionStateStrategy::class.java) {
        override fun apply(view: StickerSearchNavigationMvpView) {
            view.navigateToHashtag(hashtag)
        }
    }

    /**
     * This command carries no data, so replaying it simply dismisses the flow.
     */
    inner class DismissCommand :
        ViewCommand<StickerSearchNavigationMvpView>("dismiss", OneExecutionStateStrategy::class.java) {
        override fun apply(view: StickerSearchNavigationMvpView) {
            view.dismiss()
        }
    }
}
