/*
 * Supplies Moxy with the command-queue view state for this presenter, creating a new instance on
 * each call.
 */
package com.velralia.app.fragments.main

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `GenerateOverloadMvpPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `GenerateOverloadMvpView$$State`()
}
