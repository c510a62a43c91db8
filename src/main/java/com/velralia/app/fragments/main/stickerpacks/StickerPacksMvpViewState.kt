/*
 * Holds the view commands for StickerPacksMvpView and forwards each call to the attached views.
 * Every method wraps its arguments in a command and hands it to mViewCommands before delivery. It
 * returns early when no view is attached; otherwise it calls each view directly and then reports
 * the command as applied. The nested command classes capture the arguments so that apply can
 * replay a call on a view later.
 */
package com.velralia.app.fragments.main.stickerpacks

import android.content.Intent
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

class `StickerPacksMvpView$$State` : MvpViewState<StickerPacksMvpView>(), StickerPacksMvpView {

    inner class AddPackCommand(val intent: Intent) : ViewCommand<StickerPacksMvpView>("addPack", OneExecutionStateStrategy::class.java) {
        override fun apply(view: StickerPacksMvpView) {
            view.addPack(intent)
        }
    }

    inner class ShowErrorMessageCommand(val message: String?) : ViewCommand<StickerPacksMvpView>("showErrorMessage", OneExecutionStateStrategy::class.java) {
        override fun apply(view: StickerPacksMvpView) {
            view.showErrorMessage(message)
        }
    }

    inner class ShowLoadingCommand(val isLoading: Boolean) : ViewCommand<StickerPacksMvpView>("showLoading", OneExecutionStateStrategy::class.java) {
        override fun apply(view: StickerPacksMvpView) {
            view.showLoading(isLoading)
        }
    }

    inner class ShowToastCommand(val resId: Int, val duration: Int) : ViewCommand<StickerPacksMvpView>("showToast", OneExecutionStateStrategy::class.java) {
        override fun apply(view: StickerPacksMvpView) {
            view.showToast(resId, duration)
        }
    }

    override fun addPack(intent: Intent) {
        val command = AddPackCommand(intent)

        // beforeApply runs first so the command is recorded even when no view is there to receive
        // it.
        mViewCommands.beforeApply(command)

        // With no views the method returns before afterApply, so under the one-execution strategy
        // the command stays queued for the next view that attaches.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.addPack(intent)
        }

        // afterApply lets the one-execution strategy drop the command now that every attached view
        // has received it.
        mViewCommands.afterApply(command)
    }

    override fun showErrorMessage(message: String?) {
        val command = ShowErrorMessageCommand(message)

        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showErrorMessage(message)
        }

        mViewCommands.afterApply(command)
    }

    override fun showLoading(isLoading: Boolean) {
        val command = ShowLoadingCommand(isLoading)

        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showLoading(isLoading)
        }

        mViewCommands.afterApply(command)
    }

    override fun showToast(resId: Int, duration: Int) {
        val command = ShowToastCommand(resId, duration)

        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showToast(resId, duration)
        }

        mViewCommands.afterApply(command)
    }

}
