/*
 * Gives the library a new pager view-state object on each getViewState call.
 */
package com.velralia.app.fragments.emojimaker

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `EmojiTuningPagerMvpPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `EmojiTuningPagerMvpView$$State`()
}
