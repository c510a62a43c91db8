/*
 * Relays presenter calls to each attached ShareFaceWithFriendMvpView and records each call as a
 * Moxy view command. Each method queues its command first, forwards the call to the current views,
 * and then lets the strategy drop the command. If no view is attached, the command stays queued
 * and is replayed when a view attaches.
 */
package com.velralia.app.fragments.main

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

class `ShareFaceWithFriendMvpView$$State` : MvpViewState<ShareFaceWithFriendMvpView>(),
    ShareFaceWithFriendMvpView {
    override fun showError(message: String) {
        val command = ShowErrorCommand(message)
        // This must run before the view check so that a call made while no view is attached is
        // still recorded for later replay.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showError(message)
        }

        // This is reached only after delivery. With the one-execution strategy, it removes the
        // command so it is not replayed again.
        viewCommands.afterApply(command)
    }

    override fun setLoading(loading: Boolean) {
        val command = SetLoadingCommand(loading)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.setLoading(loading)
        }

        viewCommands.afterApply(command)
    }



    /**
     * The tag names the view method. When a view attaches later, apply replays the stored argument
     * on it.
     */
    inner class SetLoadingCommand(val loading: Boolean) :
        ViewCommand<ShareFaceWithFriendMvpView>(
            "setLoading",
            OneExecutionStateStrategy::class.java
        ) {

        override fun apply(view: ShareFaceWithFriendMvpView) {
            view.setLoading(loading)
        }
    }

    inner class ShowErrorCommand(val message: String) :
        ViewCommand<ShareFaceWithFriendMvpView>(
            "showError",
            OneExecutionStateStrategy::class.java
        ) {

        override fun apply(view: ShareFaceWithFriendMvpView) {
            view.showError(message)
        }
    }
}
