/*
 * Returns a new MainNavigationMvpView$$State on every getViewState call, which gives Moxy the view
 * state for the main navigation view.
 */
package com.velralia.app.fragments.main

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `MainNavigationMvpPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `MainNavigationMvpView$$State`()
    }
}
