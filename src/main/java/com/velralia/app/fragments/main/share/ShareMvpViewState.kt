/*
 * Relays each share-view call to every attached view while recording it as a ViewCommand in
 * mViewCommands. All six methods use the same order: build the command, call beforeApply, deliver
 * the call, then call afterApply. The strategy on each command decides what the queue keeps.
 * One-execution commands are queued until they are delivered and then removed.
 * SetShareItemsCommand instead replaces any earlier list command and stays queued, so a newly
 * attached view is restored to the latest items.
 */
package com.velralia.app.fragments.main.share

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.velralia.core.data.ShareItem

class `ShareMvpView$$State` : MvpViewState<ShareMvpView>(), ShareMvpView {
    override fun changeSticker() {
        val command = ChangeStickerCommand()
        mViewCommands.beforeApply(command)

        // The early return skips afterApply; a one-execution command such as an error message then
        // waits in the queue and is shown once when a view attaches.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.changeSticker()
        }

        mViewCommands.afterApply(command)
    }

    override fun showError(message: String) {
        val command = ShowErrorCommand(message)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showError(message)
        }

        mViewCommands.afterApply(command)
    }

    override fun closeFragment(resultCode: Int) {
        val command = CloseFragmentCommand(resultCode)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.closeFragment(resultCode)
        }

        mViewCommands.afterApply(command)
    }

    override fun cancel() {
        val command = CancelCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.cancel()
        }

        mViewCommands.afterApply(command)
    }

    override fun setShareItems(shareItems: List<ShareItem>) {
        // Unlike the other commands, this one stays queued after afterApply, and the list object
        // passed here is what a restored view receives.
        val command = SetShareItemsCommand(shareItems)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setShareItems(shareItems)
        }

        mViewCommands.afterApply(command)
    }

    override fun showStickerSavedToast() {
        val command = ShowStickerSavedToastCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showStickerSavedToast()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Replay form of showStickerSavedToast; it is declared with the one-execution strategy, like
     * every command here except SetShareItemsCommand.
     */
    inner class ShowStickerSavedToastCommand : ViewCommand<ShareMvpView> ("showStickerSavedToast",
        OneExecutionStateStrategy::class.java) {
        override fun apply(view: ShareMvpView) {
            view.showStickerSavedToast()
        }
    }

    /**
     * Declared with AddToEndSingleStrategy so only the newest list command stays in the queue: two
     * calls, first with three items and then with five, leave one command holding the five.
     */
    inner class SetShareItemsCommand(val shareItems: List<ShareItem>) : ViewCommand<ShareMvpView> ("setShareItems",
        AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShareMvpView) {
            view.setShareItems(shareItems)
        }
    }

    inner class CancelCommand : ViewCommand<ShareMvpView> ("cancel",
        OneExecutionStateStrategy::class.java) {
        override fun apply(view: ShareMvpView) {
            view.cancel()
        }
    }

    /**
     * Holds the result code so that a queued close reaches a later view with the same value.
     */
    inner class CloseFragmentCommand(val resultCode: Int) : ViewCommand<ShareMvpView> ("closeFragment",
        OneExecutionStateStrategy::class.java) {
        override fun apply(view: ShareMvpView) {
            view.closeFragment(resultCode)
        }
    }

    /**
     * Keeps the message text so that a queued error is shown with its original wording.
     */
    inner class ShowErrorCommand(val message: String) : ViewCommand<ShareMvpView> ("showError",
        OneExecutionStateStrategy::class.java) {
        override fun apply(view: ShareMvpView) {
            view.showError(message)
        }
    }

    inner class ChangeStickerCommand : ViewCommand<ShareMvpView> ("changeSticker",
        OneExecutionStateStrategy::class.java) {
        override fun apply(view: ShareMvpView) {
            view.changeSticker()
        }
    }
}
