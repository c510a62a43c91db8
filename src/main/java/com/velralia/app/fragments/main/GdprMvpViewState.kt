/*
 * Moxy view state for GdprMvpView: each call becomes a command that is queued, applied to every
 * attached view, and then released by the strategy. If no view is attached, the command stays
 * queued until one attaches.
 */
package com.velralia.app.fragments.main

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

class `GdprMvpView$$State` :
        MvpViewState<GdprMvpView>(),
        GdprMvpView
{
    override fun changeCheckedAgreeWithTerms(isChecked: Boolean) {
        val command = ChangeCheckedAgreeWithTermsCommand(isChecked)
        // The command is queued before the view check, so the early return below leaves it pending
        // rather than losing it.
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.changeCheckedAgreeWithTerms(isChecked)
        }

        // With the one-execution strategy, afterApply removes the command once the attached views
        // have run it.
        mViewCommands.afterApply(command)
    }

    // Keeps the checkbox value so a queued command can still be applied to a view that attaches
    // later.
    inner class ChangeCheckedAgreeWithTermsCommand(@JvmField val isChecked: Boolean):
            ViewCommand<GdprMvpView>("changeCheckedAgreeWithTerms", OneExecutionStateStrategy::class.java) {
        override fun apply(view: GdprMvpView) {
            view.changeCheckedAgreeWithTerms(isChecked)
        }
    }

    override fun submit() {
        val command = SubmitCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.submit()
        }

        mViewCommands.afterApply(command)
    }

    inner class SubmitCommand:
            ViewCommand<GdprMvpView>("submit", OneExecutionStateStrategy::class.java) {
        override fun apply(view: GdprMvpView) {
            view.submit()
        }
    }
}
