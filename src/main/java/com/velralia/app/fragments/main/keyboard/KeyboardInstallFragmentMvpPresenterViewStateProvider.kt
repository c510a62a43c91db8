/*
 * Supplies the view state for the presenter, and each getViewState call returns a new
 * command-queueing state for the keyboard install view.
 */
package com.velralia.app.fragments.main.keyboard

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `KeyboardInstallFragmentMvpPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `KeyboardInstallFragmentMvpView$$State`()
    }
}
