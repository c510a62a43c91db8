/*
 * Lists the calls the presenter sends to its view. The OneExecutionStateStrategy set on the
 * interface applies to all four methods.
 */
package com.velralia.app.fragments.main.keyboard

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.velralia.core.data.Sticker

@StateStrategyType(OneExecutionStateStrategy::class)
interface KeyboardInstallFragmentMvpView : MvpView {
    fun dismiss()
    fun tickKeyboard()
    fun switchKeyboard()
    fun setSticker(sticker: Sticker)
}
