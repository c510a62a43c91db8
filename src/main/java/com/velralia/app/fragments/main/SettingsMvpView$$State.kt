/*
 * Records each settings view call as a command and forwards it to every attached view. Both
 * commands use the one-execution strategy, so a delivered call is removed from the queue and not
 * replayed.
 */
package com.velralia.app.fragments.main

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

/**
 * [MvpViewState] for [SettingsMvpView].
 */

class `SettingsMvpView$$State` : MvpViewState<SettingsMvpView>(), SettingsMvpView {
    override fun showLoading(isLoading: Boolean) {
        val command = ShowLoadingCommand(isLoading)
        mViewCommands.beforeApply(command)

        val views = mViews

        // Returning before afterApply leaves the command queued, so it is delivered once a view
        // attaches.
        if (views == null || views.isEmpty()) {
            return
        }

        for (view in views) {
            view.showLoading(isLoading)
        }

        mViewCommands.afterApply(command)
    }

    override fun showError(message: String?) {
        val command = ShowErrorCommand(message)
        mViewCommands.beforeApply(command)

        val views = mViews

        if (views == null || views.isEmpty()) {
            return
        }

        for (view in views) {
            view.showError(message)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Keeps the argument so a queued call can be replayed later through apply.
     */
    inner class ShowLoadingCommand(val isLoading: Boolean) : ViewCommand<SettingsMvpView>(
        "showLoading",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: SettingsMvpView) {
            view.showLoading(isLoading)
        }
    }

    inner class ShowErrorCommand(val message: String?) : ViewCommand<SettingsMvpView>(
        "showError",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: SettingsMvpView) {
            view.showError(message)
        }
    }
}
