package com.velralia.app.fragments.main.stickerpacks

import com.velralia.core.data.StickerPackLocal
import com.velralia.core.data.StickerPackSuggestion
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Async tasks for stickers export

internal suspend fun exportStickerPackToWhatsAppLambda1Inner(presenter: StickerPacksMvpPresenter, stickerPackSuggestion: StickerPackSuggestion) {
    // Show the loading indicator on the main thread
    withContext(Dispatchers.Main) {
        // The view state must be touched on Main, but the callers launch on IO, so this switches
        // first.
        presenter.viewState.showLoading(true)
    }
}

/**
 * This matches the suggestion variant, but for a local pack.
 */
internal suspend fun exportStickerPackToWhatsAppLambda2Inner(presenter: StickerPacksMvpPresenter, stickerPack: StickerPackLocal) {
    // Show the loading indicator on the main thread
    withContext(Dispatchers.Main) {
        presenter.viewState.showLoading(true)
    }
}

/**
 * This is the Telegram path for a suggestion and currently only shows loading.
 */
internal suspend fun exportStickerPackToTelegramLambda1Inner(presenter: StickerPacksMvpPresenter, stickerPack: StickerPackSuggestion) {
    // Show the loading indicator on the main thread
    withContext(Dispatchers.Main) {
        presenter.viewState.showLoading(true)
    }
}

/**
 * This is the Telegram path for a local pack and does the same.
 */
internal suspend fun exportStickerPackToTelegramLambda2Inner(presenter: StickerPacksMvpPresenter, stickerPack: StickerPackLocal) {
    // Show the loading indicator on the main thread
    withContext(Dispatchers.Main) {
        presenter.viewState.showLoading(true)
    }
}
