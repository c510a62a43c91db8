/*
 * Passes the export loading flag straight to the view state's loading indicator.
 */
package com.velralia.app.fragments.main.stickerpacks

fun StickerPacksMvpPresenter.showExportLoading(visible: Boolean) {
    viewState.showLoading(visible)
}
