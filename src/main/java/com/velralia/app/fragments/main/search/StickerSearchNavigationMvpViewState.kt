/*
 * Queues the stickers-search screen's navigation calls and forwards them to every attached view.
 * All three commands use the one-execution strategy, and beforeApply queues each call. If a view
 * is attached, the call is delivered at once and afterApply removes it. If no view is attached,
 * the method returns early and the command waits to be applied once on attach.
 */
package com.velralia.app.fragments.main.search

import android.content.Intent
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

// Moxy locates the view state by the "$$State" suffix of the view interface name.
class `StickerSearchNavigationMvpView$$State` : MvpViewState<StickerSearchNavigationMvpView>(), StickerSearchNavigationMvpView {

    /**
     * searchQuery may be null; it is stored as is and passed unchanged to the view on delivery or
     * replay.
     */
    inner class NavigateToInitialFragmentCommand internal constructor(
        val searchQuery: String?
    ) : ViewCommand<StickerSearchNavigationMvpView>(
        "navigateToInitialFragment",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(v: StickerSearchNavigationMvpView) {
            v.navigateToInitialFragment(searchQuery)
        }
    }

    override fun navigateToInitialFragment(searchQuery: String?) {
        val command =
            NavigateToInitialFragmentCommand(
                searchQuery
            )
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.navigateToInitialFragment(searchQuery)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The constructor stores the Intent reference itself, so a queued share delivers that same
     * Intent object when the command is finally applied.
     */
    inner class NavigateToShareCommand internal constructor(
        val data: Intent
    ) : ViewCommand<StickerSearchNavigationMvpView>(
        "navigateToShare",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(v: StickerSearchNavigationMvpView) {
            v.navigateToShare(data)
        }
    }

    override fun navigateToShare(data: Intent) {
        val command =
            NavigateToShareCommand(data)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.navigateToShare(data)
        }
        viewCommands.afterApply(command)
    }

    inner class DismissCommand internal constructor() : ViewCommand<StickerSearchNavigationMvpView>(
        "dismiss",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(v: StickerSearchNavigationMvpView) {
            v.dismiss()
        }
    }

    /**
     * Dismiss carries no data; if it is called while no view is attached, the queued dismiss runs
     * once when a view next attaches.
     */
    override fun dismiss() {
        val command =
            DismissCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.dismiss()
        }
        viewCommands.afterApply(command)
    }
}
