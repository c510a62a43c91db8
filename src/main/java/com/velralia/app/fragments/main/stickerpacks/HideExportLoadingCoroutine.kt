/*
 * Turns off the presenter view's loading indicator, on whatever thread calls run.
 */
package com.velralia.app.fragments.main.stickerpacks

internal class HideExportLoadingCoroutine(
        private val presenter: StickerPacksMvpPresenter
) {
    suspend fun run() {
        presenter.viewState.showLoading(false)
    }
}
