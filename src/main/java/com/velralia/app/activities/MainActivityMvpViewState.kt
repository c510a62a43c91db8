/*
 * Relays presenter calls to the attached main activity views and records each one as a command in
 * the view-state queue. Every method builds the command, queues it, calls each view directly, then
 * reports it applied so the one-execution strategy can drop it.
 */
package com.velralia.app.activities

import android.net.Uri
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

open class `MainActivityMvpView$$State` : MvpViewState<MainActivityMvpView>(), MainActivityMvpView {

    inner class ShowInitialFragmentCommand(
        val deeplink: Uri?
    ) : ViewCommand<MainActivityMvpView>(
        "showInitialFragment",
        OneExecutionStateStrategy::class.java
    ) {

        /**
         * Used when the queue replays this command to a newly attached view.
         */
        override fun apply(view: MainActivityMvpView) {
            view.showInitialFragment(deeplink)
        }

    }

    inner class ClearBackStackCommand : ViewCommand<MainActivityMvpView>(
        "clearBackStack",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: MainActivityMvpView) {
            view.clearBackStack()
        }

    }

    override fun showInitialFragment(deeplink: Uri?) {
        val command = ShowInitialFragmentCommand(deeplink)
        // Recording happens before the view check, so with no view attached the command stays
        // queued and is replayed when one attaches.
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showInitialFragment(deeplink)
        }

        mViewCommands.afterApply(command)
    }

    override fun clearBackStack() {
        val command = ClearBackStackCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.clearBackStack()
        }

        mViewCommands.afterApply(command)
    }

}
