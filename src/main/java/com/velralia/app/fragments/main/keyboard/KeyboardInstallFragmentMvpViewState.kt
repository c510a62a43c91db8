/*
 * Passes each view call on to every attached view and also records it as a command for the
 * view-state strategy. Each method builds its command and calls beforeApply, then returns early if
 * no view is attached. Otherwise it calls the method on each view and then calls afterApply. Under
 * OneExecutionStateStrategy, beforeApply queues the command and afterApply removes it. So a call
 * made while no view is attached is delivered once, to the next view that attaches.
 */
package com.velralia.app.fragments.main.keyboard

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.velralia.core.data.Sticker

open class `KeyboardInstallFragmentMvpView$$State` : MvpViewState<KeyboardInstallFragmentMvpView>(), KeyboardInstallFragmentMvpView {
    override fun dismiss() {
        val command = DismissCommand()
        this.mViewCommands.beforeApply(command)

        // Returning here skips afterApply, so the command stays queued for the next view.
        if (this.mViews == null || this.mViews.isEmpty()) {
            return
        }

        val viewsIterator: Iterator<*> = this.mViews.iterator()

        while (viewsIterator.hasNext()) {
            val view = viewsIterator.next() as KeyboardInstallFragmentMvpView
            view.dismiss()
        }

        // Removing the command after delivery stops it from being replayed when a view attaches
        // again.
        this.mViewCommands.afterApply(command)
    }

    override fun tickKeyboard() {
        val command = TickKeyboardCommand()
        this.mViewCommands.beforeApply(command)

        if (this.mViews == null || this.mViews.isEmpty()) {
            return
        }

        val viewsIterator: Iterator<*> = this.mViews.iterator()

        while (viewsIterator.hasNext()) {
            val view = viewsIterator.next() as KeyboardInstallFragmentMvpView
            view.tickKeyboard()
        }

        this.mViewCommands.afterApply(command)
    }

    override fun switchKeyboard() {
        val command = SwitchKeyboardCommand()
        this.mViewCommands.beforeApply(command)

        if (this.mViews == null || this.mViews.isEmpty()) {
            return
        }

        val viewsIterator: Iterator<*> = this.mViews.iterator()

        while (viewsIterator.hasNext()) {
            val view = viewsIterator.next() as KeyboardInstallFragmentMvpView
            view.switchKeyboard()
        }

        this.mViewCommands.afterApply(command)
    }

    override fun setSticker(sticker: Sticker) {
        // The sticker is stored in the command so that a replay passes the same object.
        val command = SetStickerCommand(sticker)
        this.mViewCommands.beforeApply(command)

        if (this.mViews == null || this.mViews.isEmpty()) {
            return
        }

        val viewsIterator: Iterator<*> = this.mViews.iterator()

        while (viewsIterator.hasNext()) {
            val view = viewsIterator.next() as KeyboardInstallFragmentMvpView
            view.setSticker(sticker)
        }

        this.mViewCommands.afterApply(command)
    }

    /**
     * A replay to a newly attached view calls each command's apply, and the string passed to
     * ViewCommand is the command's tag.
     */
    inner class DismissCommand : ViewCommand<KeyboardInstallFragmentMvpView>("dismiss", OneExecutionStateStrategy::class.java) {
        override fun apply(view: KeyboardInstallFragmentMvpView) {
            view.dismiss()
        }
    }

    inner class TickKeyboardCommand : ViewCommand<KeyboardInstallFragmentMvpView>("tickKeyboard", OneExecutionStateStrategy::class.java) {
        override fun apply(view: KeyboardInstallFragmentMvpView) {
            view.tickKeyboard()
        }
    }

    inner class SwitchKeyboardCommand : ViewCommand<KeyboardInstallFragmentMvpView>("switchKeyboard", OneExecutionStateStrategy::class.java) {
        override fun apply(view: KeyboardInstallFragmentMvpView) {
            view.switchKeyboard()
        }
    }

    inner class SetStickerCommand(val sticker: Sticker) : ViewCommand<KeyboardInstallFragmentMvpView>("setSticker", OneExecutionStateStrategy::class.java) {
        override fun apply(view: KeyboardInstallFragmentMvpView) {
            view.setSticker(sticker)
        }
    }
}
