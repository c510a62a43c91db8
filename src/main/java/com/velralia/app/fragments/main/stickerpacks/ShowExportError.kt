/*
 * Turns an export failure into a human-readable message and shows it through the view state.
 */
package com.velralia.app.fragments.main.stickerpacks

import com.velralia.app.utils.ExceptionUtils

fun StickerPacksMvpPresenter.showExportError(throwable: Throwable) {
    viewState.showErrorMessage(
        ExceptionUtils.getHumanReadableErrorMessage(
            context,
            throwable
        )
    )
}
