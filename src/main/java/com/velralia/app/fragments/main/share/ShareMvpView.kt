/*
 * Declares the calls a presenter sends to the share screen. Each call runs once under the
 * interface-level strategy, except setShareItems, which keeps only its latest call so a reattached
 * view gets the current list.
 */
package com.velralia.app.fragments.main.share

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.velralia.core.data.ShareItem

@StateStrategyType(OneExecutionStateStrategy::class)
interface ShareMvpView : MvpView {
    fun changeSticker()
    fun showError(message: String)

    fun closeFragment(resultCode: Int)

    fun cancel()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setShareItems(shareItems: List<ShareItem>)

    fun showStickerSavedToast()
}
