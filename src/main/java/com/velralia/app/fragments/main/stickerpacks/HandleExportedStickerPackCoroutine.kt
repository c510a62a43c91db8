/*
 * Forwards an exported WhatsApp sticker pack to the presenter's handler; run switches no
 * dispatcher, so callers pick the thread.
 */
package com.velralia.app.fragments.main.stickerpacks

import com.velralia.core.data.StickerPackWhatsApp

internal class HandleExportedStickerPackCoroutine(
        private val presenter: StickerPacksMvpPresenter,
        private val stickerPackWhatsApp: StickerPackWhatsApp
) {
    suspend fun run() {
        presenter.handleExportedWhatsAppStickerPack(stickerPackWhatsApp)
    }
}
