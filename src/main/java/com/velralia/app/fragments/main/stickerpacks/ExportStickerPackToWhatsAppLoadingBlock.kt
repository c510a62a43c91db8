/*
 * Extends the presenter with a suspend step that turns on its view's loading indicator.
 */
package com.velralia.app.fragments.main.stickerpacks

internal suspend fun StickerPacksMvpPresenter.exportStickerPackToWhatsAppLoadingBlock()  {
    viewState.showLoading(true)
}
