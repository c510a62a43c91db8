/*
 * Gives Moxy a fresh CameraLockedStartupMvpView$$State on each call, to serve as the view state of
 * CameraLockedStartupMvpPresenter.
 */
package com.velralia.app.fragments.emojimaker

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `CameraLockedStartupMvpPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `CameraLockedStartupMvpView$$State`()
    }

}
