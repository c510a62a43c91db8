/*
 * Supplies the presenter's view state, creating a new SettingsMvpView$$State object every time
 * getViewState is called.
 */
package com.velralia.app.fragments.main

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

/**
 * [ViewStateProvider] for [SettingsMvpPresenter].
 */

class `SettingsMvpPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `SettingsMvpView$$State`()
    }
}
