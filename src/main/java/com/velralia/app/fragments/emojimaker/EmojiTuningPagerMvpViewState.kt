/*
 * Stands between the presenter and the attached views. Each call wraps its arguments in a command,
 * registers it with mViewCommands and forwards the call to every attached view.
 */
package com.velralia.app.fragments.emojimaker

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

class `EmojiTuningPagerMvpView$$State` : MvpViewState<EmojiTuningPagerMvpView>(), EmojiTuningPagerMvpView {

    override fun submitEmoji(faceId: String) {
        val submitEmojiCommand = SubmitEmojiCommand(faceId)
        mViewCommands.beforeApply(submitEmojiCommand)

        // With no view attached, the method returns right after beforeApply. afterApply then never
        // runs for that command, and what the strategy recorded stays in mViewCommands.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.submitEmoji(faceId)
        }

        // Runs only after every attached view has received the call.
        mViewCommands.afterApply(submitEmojiCommand)
    }

    override fun cancelTuning() {
        val cancelTuningCommand = CancelTuningCommand()
        mViewCommands.beforeApply(cancelTuningCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.cancelTuning()
        }

        mViewCommands.afterApply(cancelTuningCommand)
    }

    /**
     * Commands hold the call's arguments so that apply can repeat the call on a view later.
     */
    inner class SubmitEmojiCommand constructor(@JvmField val faceId: String) : ViewCommand<EmojiTuningPagerMvpView>("submitEmoji", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: EmojiTuningPagerMvpView) {
            mvpView.submitEmoji(faceId)
        }
    }

    inner class CancelTuningCommand : ViewCommand<EmojiTuningPagerMvpView>("cancelTuning", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: EmojiTuningPagerMvpView) {
            mvpView.cancelTuning()
        }
    }

}
