package com.velralia.app.fragments.main.stickerpacks

import com.velralia.core.data.StickerPackSuggestion
import com.velralia.mira.MiraExportStickerPackSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ExportStickerPackToWhatsAppCoroutine(
        private val presenter: StickerPacksMvpPresenter,
        private val stickerPackSuggestion: StickerPackSuggestion
) {
    /**
     * The export flag and the tap event are recorded before creation starts, so both stay set even
     * when creation fails.
     */
    suspend fun run() {
        // Remember that a sticker pack has been exported to WhatsApp at least once
        presenter.profileStorage.isWhatsAppStickerPackExportedOnce = true

        presenter.mira.logEventStickerPackExportTapped(
                stickerPackSuggestion.suggestion,
                MiraExportStickerPackSource.WHATSAPP,
                false
        )

        // Notify view about a loading
        withContext(Dispatchers.Main) {
            ShowExportLoadingCoroutine(presenter)
                    .run()
        }

        // If createStickerPack throws, loading is still hidden, then the exception propagates and
        // handleExportedWhatsAppStickerPack is skipped.
        val stickerPackWhatsApp = try {
            presenter.repositoryStickerPackWhatsApp.createStickerPack(stickerPackSuggestion)
        } finally {
            // Hide loading whether operation is succeeded or not
            withContext(Dispatchers.Main) {
                presenter.viewState.showLoading(false)
            }
        }

        withContext(Dispatchers.Main) {
            presenter.handleExportedWhatsAppStickerPack(stickerPackWhatsApp)
        }
    }
}
