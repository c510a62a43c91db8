/*
 * Queues and forwards the invite-friends view calls: each method builds a command, registers it
 * with viewCommands.beforeApply, calls every attached view if any, then calls afterApply.
 * setShareItems uses AddToEndSingleStrategy, so only the latest list is kept for views that attach
 * later, while dismiss and skip use OneExecutionStateStrategy and leave the queue after running
 * once.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.ShareItem
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

open class `InviteFriendsMvpView$$State` : MvpViewState<InviteFriendsMvpView>(),
    InviteFriendsMvpView {
    override fun setShareItems(items: List<ShareItem>) {
        val command = SetShareItemsCommand(items)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.setShareItems(items)
        }
        viewCommands.afterApply(command)
    }

    override fun dismiss() {
        val command = DismissCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.dismiss()
        }
        viewCommands.afterApply(command)
    }

    /**
     * A skip made while no view is attached stays queued, runs when a view attaches, then is
     * removed.
     */
    override fun skip() {
        val command = SkipCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.skip()
        }
        viewCommands.afterApply(command)
    }

    inner class SkipCommand :
        ViewCommand<InviteFriendsMvpView>(
            "skip",
            OneExecutionStateStrategy::class.java
        ) {
        override fun apply(view: InviteFriendsMvpView) {
            view.skip()
        }
    }

    inner class DismissCommand :
        ViewCommand<InviteFriendsMvpView>(
            "dismiss",
            OneExecutionStateStrategy::class.java
        ) {
        override fun apply(view: InviteFriendsMvpView) {
            view.dismiss()
        }
    }

    /**
     * An empty list is stored and replayed like any other; a newer setShareItems call replaces it.
     */
    inner class SetShareItemsCommand(
        val arg0: List<ShareItem>
    ) : ViewCommand<InviteFriendsMvpView>(
        "setShareItems",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: InviteFriendsMvpView) {
            view.setShareItems(arg0)
        }
    }
}
