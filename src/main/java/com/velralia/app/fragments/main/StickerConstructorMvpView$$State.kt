/*
 * Moxy view state for StickerConstructorMvpView. Each view method wraps its arguments in a
 * ViewCommand, passes it to mViewCommands.beforeApply, calls the same method on every attached
 * view, then calls afterApply. The queue keeps commands for replay to views that attach later, and
 * the strategy named in each command decides how. AddToEndSingleStrategy keeps only the latest
 * command with a given tag, so a reattached view gets the last parts, loading flag and sticker.
 * OneExecutionStateStrategy drops a command once it has reached a view.
 */
package com.velralia.app.fragments.main

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.velralia.core.data.ConstructorEmoji
import com.velralia.core.data.Sticker
import com.velralia.core.data.constructor.ConstructorPart
import java.io.File

class `StickerConstructorMvpView$$State` : MvpViewState<StickerConstructorMvpView>(),
    StickerConstructorMvpView {
    override fun setConstructorParts(constructorParts: List<ConstructorPart>) {
        val command = SetConstructorPartsCommand(constructorParts)
        // The command is recorded before the view check, so with no attached views it still sits
        // in the queue for replay when a view attaches.
        mViewCommands.beforeApply(command)

        // Returning here skips afterApply, so one-execution commands stay queued until a view
        // receives them.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setConstructorParts(constructorParts)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy matches on the tag "setConstructorParts", so a new call replaces the
     * previous parts instead of stacking.
     */
    inner class SetConstructorPartsCommand(val constructorParts: List<ConstructorPart>) :
        ViewCommand<StickerConstructorMvpView>(
            "setConstructorParts",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: StickerConstructorMvpView) {
            view.setConstructorParts(constructorParts)
        }
    }
    override fun setStickerLoading(isLoading: Boolean) {
        val command = SetStickerLoadingCommand(isLoading)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setStickerLoading(isLoading)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Because commands are replaced by tag, only the latest loading flag is replayed; for example,
     * true followed by false leaves just false.
     */
    inner class SetStickerLoadingCommand(val isLoading: Boolean) :
        ViewCommand<StickerConstructorMvpView>(
            "setStickerLoading",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: StickerConstructorMvpView) {
            view.setStickerLoading(isLoading)
        }
    }

    override fun setSticker(sticker: ConstructorEmoji, fileSticker: File) {
        val command = SetStickerCommand(sticker, fileSticker)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setSticker(sticker, fileSticker)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Holds both the emoji and its file, and a reattached view receives only the latest pair.
     */
    inner class SetStickerCommand(val sticker: ConstructorEmoji, val fileSticker: File) :
        ViewCommand<StickerConstructorMvpView>("setSticker", AddToEndSingleStrategy::class.java) {
        override fun apply(view: StickerConstructorMvpView) {
            view.setSticker(sticker, fileSticker)
        }
    }

    override fun showErrorMessage(message: String) {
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

    /**
     * Error messages are shown once and then removed by afterApply, so a recreated view does not
     * show the same error again.
     */
    inner class ShowErrorMessageCommand(val message: String) :
        ViewCommand<StickerConstructorMvpView>(
            "showErrorMessage",
            OneExecutionStateStrategy::class.java
        ) {
        override fun apply(view: StickerConstructorMvpView) {
            view.showErrorMessage(message)
        }
    }

    override fun setIsDataLoading(isDataLoading: Boolean) {
        val command = SetIsDataLoadingCommand(isDataLoading)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setIsDataLoading(isDataLoading)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Unlike setStickerLoading, this flag is not kept after delivery, so a view attaching later is
     * not told the current data-loading state.
     */
    inner class SetIsDataLoadingCommand(val isDataLoading: Boolean) :
        ViewCommand<StickerConstructorMvpView>(
            "setIsDataLoading",
            OneExecutionStateStrategy::class.java
        ) {
        override fun apply(view: StickerConstructorMvpView) {
            view.setIsDataLoading(isDataLoading)
        }
    }

    override fun setEditTextFocus(shouldRequest: Boolean) {
        val command = SetEditTextFocusCommand(shouldRequest)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setEditTextFocus(shouldRequest)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * A focus request is one-shot and is not repeated on reattach.
     */
    inner class SetEditTextFocusCommand(val shouldRequest: Boolean) :
        ViewCommand<StickerConstructorMvpView>(
            "setEditTextFocus",
            OneExecutionStateStrategy::class.java
        ) {
        override fun apply(view: StickerConstructorMvpView) {
            view.setEditTextFocus(shouldRequest)
        }
    }

    override fun shareSticker(sticker: Sticker) {
        val command = ShareStickerCommand(sticker)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.shareSticker(sticker)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Sharing is one-shot. If no view is attached, the command waits in the queue and fires when a
     * view attaches.
     */
    inner class ShareStickerCommand(val sticker: Sticker) :
        ViewCommand<StickerConstructorMvpView>(
            "shareSticker",
            OneExecutionStateStrategy::class.java
        ) {
        override fun apply(view: StickerConstructorMvpView) {
            view.shareSticker(sticker)
        }
    }

    /**
     * Carries no arguments and is one-shot, so a view attaching after delivery is not dismissed
     * again.
     */
    inner class DismissCommand :
        ViewCommand<StickerConstructorMvpView>("dismiss", OneExecutionStateStrategy::class.java) {
        override fun apply(view: StickerConstructorMvpView) {
            view.dismiss()
        }
    }

    override fun dismiss() {
        val command = DismissCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.dismiss()
        }

        mViewCommands.afterApply(command)
    }
}
