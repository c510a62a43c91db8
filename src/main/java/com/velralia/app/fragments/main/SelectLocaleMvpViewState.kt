/*
 * Queues and forwards the locale picker's view calls so each reaches all attached views or waits
 * for one to attach. Every method wraps its arguments in a command, passes it to
 * viewCommands.beforeApply, calls each attached view when there is one, then calls afterApply.
 * Only setLocales uses AddToEndSingleStrategy, keeping just its latest call for replay; showError,
 * showLoading and restartActivity use OneExecutionStateStrategy and run once each.
 */
package com.velralia.app.fragments.main

import java.util.Locale
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

open class `SelectLocaleMvpView$$State` : MvpViewState<SelectLocaleMvpView>(), SelectLocaleMvpView {
    override fun showError(message: String) {
        val command = ShowErrorCommand(message)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showError(message)
        }
        viewCommands.afterApply(command)
    }

    /**
     * showLoading is one-execution, so a loading flag already delivered is not replayed to a view
     * that attaches afterwards.
     */
    override fun showLoading(loading: Boolean) {
        val command = ShowLoadingCommand(loading)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showLoading(loading)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The command stores the same array instance it was given, so changes made to that array
     * before replay are seen by the view.
     */
    override fun setLocales(defaultSelection: Locale, locales: Array<out Locale>) {
        val command = SetLocalesCommand(defaultSelection, locales)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.setLocales(defaultSelection, locales)
        }
        viewCommands.afterApply(command)
    }

    /**
     * A restart requested while no view is attached waits in the queue and fires once a view
     * attaches.
     */
    override fun restartActivity() {
        val command = RestartActivityCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.restartActivity()
        }
        viewCommands.afterApply(command)
    }

    inner class RestartActivityCommand : ViewCommand<SelectLocaleMvpView>(
        "restartActivity",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: SelectLocaleMvpView) {
            view.restartActivity()
        }
    }

    inner class SetLocalesCommand(
        val arg0: Locale,
        val arg1: Array<out Locale>
    ) : ViewCommand<SelectLocaleMvpView>(
        "setLocales",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: SelectLocaleMvpView) {
            view.setLocales(arg0, arg1)
        }
    }

    inner class ShowLoadingCommand(
        val arg0: Boolean
    ) : ViewCommand<SelectLocaleMvpView>(
        "showLoading",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: SelectLocaleMvpView) {
            view.showLoading(arg0)
        }
    }

    inner class ShowErrorCommand(
        val arg0: String
    ) : ViewCommand<SelectLocaleMvpView>(
        "showError",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: SelectLocaleMvpView) {
            view.showError(arg0)
        }
    }
}
