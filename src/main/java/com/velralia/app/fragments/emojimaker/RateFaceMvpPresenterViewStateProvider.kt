/*
 * Gives RateFaceMvpPresenter a new RateFaceMvpView$$State object each time its view state is
 * requested.
 */
package com.velralia.app.fragments.emojimaker

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `RateFaceMvpPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView?> =
        `RateFaceMvpView$$State`()

}
