/*
 * The MVP library calls this to create the presenter's view state, and it returns a new state
 * object on each call.
 */
package com.velralia.app.fragments.main

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `EmojisViewPagerFriendmojiNavigationMvpPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `EmojisViewPagerFriendmojiNavigationMvpView$$State`()
    }
}
