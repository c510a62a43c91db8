/*
 * Gives the sticker packs presenter its view state by building a `StickerPacksMvpView$$State` for
 * each request.
 */
package com.velralia.app.fragments.main.stickerpacks

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `StickerPacksMvpPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        // No instance is cached, so each caller gets its own state object.
        return `StickerPacksMvpView$$State`()
    }
}
