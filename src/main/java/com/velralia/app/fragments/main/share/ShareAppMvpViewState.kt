/*
 * Relays each call of the share screen's view contract to every attached view, wrapping it in a
 * command whose strategy decides how long the command queue keeps it. A call records its command
 * before delivery and finishes it after, so the queue, not the caller, decides what a later view
 * receives.
 */
package com.velralia.app.fragments.main.share

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.velralia.app.ShareItem

class `ShareAppMvpView$$State` : MvpViewState<ShareAppMvpView>(), ShareAppMvpView {
    override fun setShareItems(shareItems: List<ShareItem>) {
        val command = SetShareItemsCommand(shareItems)
        mViewCommands.beforeApply(command)

        // Returning before afterApply leaves the command queued, so a view that attaches later
        // still gets it; when views are present, afterApply lets a one-execution command be
        // dropped once it has been delivered.
        if (mViews == null || mViews!!.isEmpty()) {
            return
        }

        for (view in mViews!!) {
            view.setShareItems(shareItems)
        }

        mViewCommands.afterApply(command)
    }

    override fun dismiss() {
        val command = DismissCommand()
        mViewCommands.beforeApply(command)
        // Same rule as setShareItems: with no view attached, the dismissal waits in the queue
        // instead of being lost.
        if (mViews == null || mViews!!.isEmpty()) return

        for (view in mViews!!) {
            view.dismiss()
        }

        mViewCommands.afterApply(command)

    }

    override fun showError(errorMessage: String) {
        val command = ShowErrorCommand(errorMessage)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews!!.isEmpty()) {
            return
        }

        for (view in mViews!!) {
            view.showError(errorMessage)
        }

        mViewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val errorMessage: String) : ViewCommand<ShareAppMvpView>("showError", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ShareAppMvpView) {
            view.showError(errorMessage)
        }
    }

    inner class DismissCommand : ViewCommand<ShareAppMvpView>("dismiss", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ShareAppMvpView) {
            view.dismiss()
        }
    }

    /**
     * AddToEndSingleStrategy keeps only the latest command named setShareItems, so a reattached
     * view is sent just the newest list and not every earlier one.
     */
    inner class SetShareItemsCommand(val shareItems: List<ShareItem>) : ViewCommand<ShareAppMvpView>("setShareItems", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShareAppMvpView) {
            view.setShareItems(shareItems)
        }
    }
}
