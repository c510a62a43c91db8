/*
 * Records and forwards the main emoji screen's view calls so they reach every attached view and
 * survive detaching. Each method wraps its arguments in a command, passes it to
 * viewCommands.beforeApply, calls each attached view only when one exists, then calls afterApply.
 * setFaceStyle and setRefreshing use AddToEndSingleStrategy, so a later-attached view gets only
 * their latest value; rebuildViewPagerAfterScroll and showError use OneExecutionStateStrategy and
 * are delivered once.
 */
package com.velralia.app.fragments.main

import androidx.fragment.app.Fragment
import com.velralia.core.data.FaceStyle
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

open class `EmojisFragmentMvpView$$State` : MvpViewState<EmojisFragmentMvpView>(), EmojisFragmentMvpView {
    override fun setFaceStyle(style: FaceStyle) {
        val command = SetFaceStyleCommand(style)
        viewCommands.beforeApply(command)
        // Returning early skips afterApply, so the command stays in the queue and runs when a view
        // attaches.
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.setFaceStyle(style)
        }
        viewCommands.afterApply(command)
    }

    inner class SetFaceStyleCommand(
        val arg0: FaceStyle
    ) : ViewCommand<EmojisFragmentMvpView>(
        "setFaceStyle",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: EmojisFragmentMvpView) {
            view.setFaceStyle(arg0)
        }
    }

    /**
     * The command keeps the Fragment and page id it was given; while no view is attached the queue
     * holds that Fragment until the command is delivered.
     */
    override fun rebuildViewPagerAfterScroll(item: Fragment, itemPackageId: String) {
        val command = RebuildViewPagerAfterScrollCommand(item, itemPackageId)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.rebuildViewPagerAfterScroll(item, itemPackageId)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Each error raised while detached is kept and replayed in order, since one-execution commands
     * are not collapsed.
     */
    override fun showError(error: Throwable) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showError(error)
        }
        viewCommands.afterApply(command)
    }

    override fun setRefreshing(isRefreshing: Boolean) {
        val command = SetRefreshingCommand(isRefreshing)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.setRefreshing(isRefreshing)
        }
        viewCommands.afterApply(command)
    }

    inner class RebuildViewPagerAfterScrollCommand(
        val arg0: Fragment,
        val arg1: String
    ) : ViewCommand<EmojisFragmentMvpView>(
        "rebuildViewPagerAfterScroll",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: EmojisFragmentMvpView) {
            view.rebuildViewPagerAfterScroll(arg0, arg1)
        }
    }

    inner class ShowErrorCommand(
        val arg0: Throwable
    ) : ViewCommand<EmojisFragmentMvpView>(
        "showError",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: EmojisFragmentMvpView) {
            view.showError(arg0)
        }
    }

    /**
     * AddToEndSingleStrategy replaces any earlier SetRefreshingCommand, so true then false while
     * detached replays only false.
     */
    inner class SetRefreshingCommand(
        val arg0: Boolean
    ) : ViewCommand<EmojisFragmentMvpView>(
        "setRefreshing",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: EmojisFragmentMvpView) {
            view.setRefreshing(arg0)
        }
    }
}
