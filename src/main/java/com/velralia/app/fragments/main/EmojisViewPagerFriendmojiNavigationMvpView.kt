/*
 * The view contract for the friendmoji container. It has a single command, which is stored with
 * the add-to-end-single strategy.
 */
package com.velralia.app.fragments.main

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface EmojisViewPagerFriendmojiNavigationMvpView : MvpView {
    fun setHasFriendmoji(hasFriendmoji: Boolean)
}
