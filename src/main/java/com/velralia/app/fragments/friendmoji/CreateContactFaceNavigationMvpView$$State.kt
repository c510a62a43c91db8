/*
 * Moxy view state that stands between the presenter and attached views. Each call wraps its
 * arguments in a command, hands it to the command queue with beforeApply, forwards it to every
 * attached view, then calls afterApply. Both commands use OneExecutionStateStrategy.
 */
package com.velralia.app.fragments.friendmoji

import com.velralia.mira.MiraCameraOpenedFrom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

class `CreateContactFaceNavigationMvpView$$State`: MvpViewState<CreateContactFaceNavigationMvpView>(), CreateContactFaceNavigationMvpView {
    override fun dismiss() {
        val command = DismissCommand()
        viewCommands.beforeApply(command)

        // With no view attached it returns early, leaving the command queued by beforeApply so it
        // runs when a view attaches.
        if (hasNotView()) return

        for (view in views) {
            view.dismiss()
        }

        viewCommands.afterApply(command)
    }

    override fun takePhoto(from: MiraCameraOpenedFrom) {
        val command = TakePhotoCommand(from)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.takePhoto(from)
        }

        viewCommands.afterApply(command)
    }

    /**
     * OneExecutionStateStrategy drops the command after it runs once, so a reattached view does
     * not dismiss again.
     */
    inner class DismissCommand: ViewCommand<CreateContactFaceNavigationMvpView>("dismiss", OneExecutionStateStrategy::class.java) {
        override fun apply(view: CreateContactFaceNavigationMvpView) {
            view.dismiss()
        }
    }

    /**
     * The source is kept in the command so a queued takePhoto replays with the same origin.
     */
    inner class TakePhotoCommand(val source: MiraCameraOpenedFrom): ViewCommand<CreateContactFaceNavigationMvpView>("takePhoto", OneExecutionStateStrategy::class.java) {
        override fun apply(view: CreateContactFaceNavigationMvpView) {
            view.takePhoto(source)
        }
    }
}
