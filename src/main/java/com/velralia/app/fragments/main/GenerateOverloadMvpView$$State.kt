/*
 * Queues and forwards the three view calls for Moxy. Each call wraps its arguments in a command,
 * hands it to the command queue, and then replays it on every attached view. The queue keeps
 * commands while no view is attached, so a view that attaches later still receives them. The
 * strategy named by each command decides which commands survive.
 */
package com.velralia.app.fragments.main

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

class `GenerateOverloadMvpView$$State` : MvpViewState<GenerateOverloadMvpView>(), GenerateOverloadMvpView {
    override fun setRemainingMinutes(minutes: Long) {
        val setRemainingMinutesCommand = SetRemainingMinutesCommand(minutes)
        mViewCommands.beforeApply(setRemainingMinutesCommand)

        // With no attached view, the command stays queued and afterApply is skipped, so delivery
        // waits for the next view to attach.
        if(mViews == null || mViews.isEmpty()) {
            return
        }

        for(view in mViews) {
            view.setRemainingMinutes(minutes)
        }

        // Lets the strategy drop the command once it has been delivered; one-execution commands
        // are removed at this point.
        mViewCommands.afterApply(setRemainingMinutesCommand)
    }

    inner class SetRemainingMinutesCommand(
        val minutes: Long
    ) : ViewCommand<GenerateOverloadMvpView>("setRemainingMinutes", AddToEndSingleStrategy::class.java) {
        override fun apply(view: GenerateOverloadMvpView) {
            view.setRemainingMinutes(minutes)
        }
    }

    override fun setFaceReady(faceId: String) {
        val setFaceReadyCommand = SetFaceReadyCommand(faceId)
        mViewCommands.beforeApply(setFaceReadyCommand)

        if(mViews == null || mViews.isEmpty()) {
            return
        }

        for(view in mViews) {
            view.setFaceReady(faceId)
        }

        mViewCommands.afterApply(setFaceReadyCommand)
    }

    inner class SetFaceReadyCommand(
        val faceId: String
    ) : ViewCommand<GenerateOverloadMvpView>("setFaceReady", OneExecutionStateStrategy::class.java) {
        override fun apply(view: GenerateOverloadMvpView) {
            view.setFaceReady(faceId)
        }
    }

    override fun setFaceFailed(faceId: String, errorCode: String) {
        val setFaceFailedCommand = SetFaceFailedCommand(faceId, errorCode)
        mViewCommands.beforeApply(setFaceFailedCommand)

        if(mViews == null || mViews.isEmpty()) {
            return
        }

        for(view in mViews) {
            view.setFaceFailed(faceId, errorCode)
        }

        mViewCommands.afterApply(setFaceFailedCommand)
    }

    inner class SetFaceFailedCommand(
        val faceId: String,
        val errorCode: String
    ) : ViewCommand<GenerateOverloadMvpView>("setFaceFailed", OneExecutionStateStrategy::class.java) {
        override fun apply(view: GenerateOverloadMvpView) {
            view.setFaceFailed(faceId, errorCode)
        }
    }
}
