/*
 * Supplies the presenter's view state: each getViewState call builds a new ProfileMvpView$$State
 * that records commands sent to the profile view.
 */
package com.velralia.app.fragments.main

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `ProfileMvpPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ProfileMvpView$$State`()
    }
}
