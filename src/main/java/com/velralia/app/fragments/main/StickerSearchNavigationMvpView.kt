/*
 * Lists the navigation commands that the presenter can issue to the search container fragment.
 */
package com.velralia.app.fragments.main

import android.content.Intent
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.velralia.core.data.Hashtag

/**
 * Every command here is one-shot: it is delivered once, and held only until a view attaches if
 * none is present.
 */
@StateStrategyType(OneExecutionStateStrategy::class)
interface StickerSearchNavigationMvpView : MvpView {
    fun navigateToInitialFragment(searchQuery: String?)

    fun navigateToShare(data: Intent?)

    fun navigateToHashtag(hashtag: Hashtag)

    fun dismiss()
}
