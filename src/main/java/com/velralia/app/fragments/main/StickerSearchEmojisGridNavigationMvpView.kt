/*
 * Lists the calls the presenter makes on the fragment, through the generated State class.
 */
package com.velralia.app.fragments.main

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.velralia.core.data.Face
import com.velralia.core.data.Hashtag

interface StickerSearchEmojisGridNavigationMvpView : MvpView {

    /**
     * Has no annotation, so it takes the default strategy, which the State class declares as
     * AddToEndStrategy; the title is reapplied to a reattached view.
     */
    fun setToolbarTitle(title: String)

    /**
     * One-execution keeps a reattached view from having its child fragment replaced a second time.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun navigateToEmojisGrid(hashtag: Hashtag, shouldDisplayMemoji: Boolean, shouldDisplayFriendmoji: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun navigateToPairedStickers(hashtag: Hashtag, friendFace: Face)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun navigateBack()
}
