/*
 * Declares what the share screen's presenter can ask of its view: the share list is kept in view
 * state for views that attach later, while errors and dismissal are delivered once.
 */
package com.velralia.app.fragments.main.share

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.velralia.app.ShareItem

interface ShareAppMvpView: MvpView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setShareItems(shareItems: List<ShareItem>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showError(errorMessage: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun dismiss()
}
