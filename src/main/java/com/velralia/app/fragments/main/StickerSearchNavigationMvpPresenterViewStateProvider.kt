/*
 * Supplies the navigation presenter with the command-buffering view state that its navigation
 * calls pass through.
 */
package com.velralia.app.fragments.main

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `StickerSearchNavigationMvpPresenter$$ViewStateProvider` :
    ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `StickerSearchNavigationMvpView$$State`()
    }
}
