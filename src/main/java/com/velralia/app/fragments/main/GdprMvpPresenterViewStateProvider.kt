/*
 * Gives Moxy a new GdprMvpView$$State, so the presenter's view calls pass through that state
 * object and are not sent to views directly.
 */
package com.velralia.app.fragments.main

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `GdprMvpPresenter$$ViewStateProvider`:
        ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `GdprMvpView$$State`()
    }
}
