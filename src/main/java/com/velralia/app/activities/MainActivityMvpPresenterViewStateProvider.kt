/*
 * Gives Moxy a fresh generated view state for MainActivityMvpView each time one is requested.
 */
package com.velralia.app.activities

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class MainActivityMvpPresenterViewStateProvider : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `MainActivityMvpView$$State`()
    }
}
