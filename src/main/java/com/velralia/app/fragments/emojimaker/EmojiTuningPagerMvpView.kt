/*
 * Declares the two outcomes the presenter sends to the pager view; each command uses the
 * one-execution strategy.
 */
package com.velralia.app.fragments.emojimaker

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(value = OneExecutionStateStrategy::class)
interface EmojiTuningPagerMvpView : MvpView {
    fun submitEmoji(faceId: String)

    fun cancelTuning()
}
