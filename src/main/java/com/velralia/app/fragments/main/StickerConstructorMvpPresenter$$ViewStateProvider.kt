/*
 * Supplies the view state for this presenter's views, returning a new
 * StickerConstructorMvpView$$State on each request.
 */
package com.velralia.app.fragments.main

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `StickerConstructorMvpPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `StickerConstructorMvpView$$State`()
    }
}
