/*
 * Tells the Moxy library which view state class records the presenter's commands for the view,
 * returning a new instance on each call.
 */
package com.velralia.app.fragments.emojimaker.navigation

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `FriendmojiCreationNavigationMvpPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `FriendmojiCreationNavigationMvpView$$State`()
    }
}
