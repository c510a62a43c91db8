/*
 * Turns on the view's loading indicator; the WhatsApp export runs it on Main.
 */
package com.velralia.app.fragments.main.stickerpacks

internal class ShowExportLoadingCoroutine(
        private val presenter: StickerPacksMvpPresenter
) {
    suspend fun run() {
        presenter.viewState.showLoading(true)
    }
}
