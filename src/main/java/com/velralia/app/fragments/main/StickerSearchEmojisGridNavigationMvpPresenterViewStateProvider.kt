/*
 * Gives Moxy the State object it uses as this presenter's viewState, which queues commands and
 * forwards them to attached views.
 */
package com.velralia.app.fragments.main

import com.arellomobile.mvp.ViewStateProvider

/**
 * View state provider for {@link StickerSearchEmojisGridNavigationMvpPresenter}.
 */
class `StickerSearchEmojisGridNavigationMvpPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState() = `StickerSearchEmojisGridNavigationMvpView$$State`()
}
