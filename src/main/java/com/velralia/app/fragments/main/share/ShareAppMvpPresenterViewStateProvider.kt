/*
 * Gives the Moxy library a new `ShareAppMvpView$$State` to serve as the presenter's viewState.
 */
package com.velralia.app.fragments.main.share

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `ShareAppMvpPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `ShareAppMvpView$$State`()

}
