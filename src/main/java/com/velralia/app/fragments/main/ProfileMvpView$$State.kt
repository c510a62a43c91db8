/*
 * Stands between the presenter and its attached profile views. Each ProfileMvpView method wraps
 * its call in a command and hands it to mViewCommands.beforeApply. It then forwards the call to
 * every attached view and finally calls afterApply. All three commands use
 * OneExecutionStateStrategy. Under that strategy a command stays queued while no view is attached,
 * and afterApply drops it once delivered, so each call reaches a view once.
 */
package com.velralia.app.fragments.main

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

class `ProfileMvpView$$State` : MvpViewState<ProfileMvpView>(), ProfileMvpView {
    override fun showError(throwable: Throwable) {
        val command = ShowErrorCommand(throwable)
        mViewCommands.beforeApply(command)

        // Returning early skips afterApply, so the command stays queued and is replayed through
        // apply when a view attaches later.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showError(throwable)
        }

        mViewCommands.afterApply(command)
    }

    override fun showLoading(loading: Boolean) {
        val command = ShowLoadingCommand(loading)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showLoading(loading)
        }

        mViewCommands.afterApply(command)
    }

    override fun moveToEmojiTuning() {
        val command = MoveToEmojiTuningCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.moveToEmojiTuning()
        }

        mViewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val throwable: Throwable) :
        ViewCommand<ProfileMvpView>("showError", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ProfileMvpView?) {
            // apply runs when queued commands are replayed. The !! throws if the replay passes a
            // null view.
            mvpView!!.showError(throwable)
        }
    }

    inner class ShowLoadingCommand(val loading: Boolean) :
        ViewCommand<ProfileMvpView>("showLoading", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ProfileMvpView?) {
            mvpView!!.showLoading(loading)
        }
    }

    inner class MoveToEmojiTuningCommand :
        ViewCommand<ProfileMvpView>("moveToEmojiTuning", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ProfileMvpView?) {
            mvpView!!.moveToEmojiTuning()
        }
    }

}
