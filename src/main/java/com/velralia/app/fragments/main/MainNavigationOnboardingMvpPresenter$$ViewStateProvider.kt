/*
 * Gives Moxy the onboarding presenter's view state, returning a new `MainNavigationMvpView$$State`
 * on each getViewState call.
 */
package com.velralia.app.fragments.main

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `MainNavigationOnboardingMvpPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `MainNavigationMvpView$$State`()
    }
}
