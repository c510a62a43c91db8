/*
 * Sits between a presenter and its attached views. Each call is wrapped in a command object
 * holding its arguments, registered with the shared mViewCommands queue, forwarded to every view
 * in mViews, and then marked applied. Because the command keeps its arguments, the queue can
 * replay it on a view that attaches later. Each command's strategy decides what happens next: the
 * two setters are kept, and the navigation calls are dropped once they have run.
 */
package com.velralia.app.fragments.emojimaker

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import java.io.File

class `RateFaceMvpView$$State` : MvpViewState<RateFaceMvpView>(), RateFaceMvpView {
    override fun navigateNext() {
        val command = NavigateNextCommand()
        mViewCommands.beforeApply(command)

        // With no view attached, the method returns before afterApply. A one-shot navigation
        // command therefore stays queued and runs when a view next attaches, instead of being
        // lost.
        if (mViews == null || mViews.isEmpty()) { return }

        for (view in mViews) {
            view.navigateNext()
        }

        mViewCommands.afterApply(command)
    }

    override fun navigateBack() {
        val command = NavigateBackCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) { return }

        for (view in mViews) {
            view.navigateBack()
        }

        mViewCommands.afterApply(command)
    }

    override fun setUserPhoto(photoFile: File) {
        val command = SetUserPhotoCommand(photoFile)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) { return }

        for (view in mViews) {
            view.setUserPhoto(photoFile)
        }

        // afterApply lets the strategy act now that the views have seen the command. For this
        // setter the command stays in the queue, so a view that attaches later still gets the
        // current photo.
        mViewCommands.afterApply(command)
    }

    override fun setFaceImageUrl(faceImageUrl: String) {
        val command = SetFaceImageUrlCommand(faceImageUrl)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) { return }

        for (view in mViews) {
            view.setFaceImageUrl(faceImageUrl)
        }

        mViewCommands.afterApply(command)
    }

    inner class NavigateNextCommand : ViewCommand<RateFaceMvpView>("navigateNext", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RateFaceMvpView) {
            view.navigateNext()
        }
    }

    inner class NavigateBackCommand : ViewCommand<RateFaceMvpView>("navigateBack", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RateFaceMvpView) {
            view.navigateBack()
        }
    }

    inner class SetUserPhotoCommand(val photoFile: File) : ViewCommand<RateFaceMvpView>("setUserPhoto", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RateFaceMvpView) {
            view.setUserPhoto(photoFile)
        }
    }

    inner class SetFaceImageUrlCommand(val faceImageUrl: String) : ViewCommand<RateFaceMvpView>("setFaceImageUrl", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RateFaceMvpView) {
            view.setFaceImageUrl(faceImageUrl)
        }
    }
}
