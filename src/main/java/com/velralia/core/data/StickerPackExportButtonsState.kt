package com.velralia.core.data

/**
 * Which export targets a sticker pack can be sent to.
 */
data class StickerPackExportButtonsState(
    val isWhatsAppInstalled: Boolean,
    val isTelegramInstalled: Boolean
)
