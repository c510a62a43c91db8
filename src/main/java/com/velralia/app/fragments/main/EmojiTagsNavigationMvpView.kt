/*
 * Declares the four navigation commands the presenter sends; the interface-wide
 * OneExecutionStateStrategy applies each command once instead of keeping it for replay.
 */
package com.velralia.app.fragments.main

import android.content.Intent

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(OneExecutionStateStrategy::class)
interface EmojiTagsNavigationMvpView : MvpView {
    fun showInitialFragment()

    fun showEmojisGridWithSuggestion(suggestionId: String)
    fun showEmojiShare(data: Intent)
    fun showTagSearch()
}
