/*
 * Supplies the presenter's view state, an instance of the class that records and forwards the four
 * view commands.
 */
package com.velralia.app.fragments.main

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `EmojiTagsNavigationMvpPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `EmojiTagsNavigationMvpView$$State`()
    }
}
