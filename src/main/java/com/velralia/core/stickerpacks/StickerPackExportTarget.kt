package com.velralia.core.stickerpacks

/**
 * Where a sticker pack is exported to.
 */
enum class StickerPackExportTarget {
    WHATSAPP,
    TELEGRAM,
    GBOARD,
    PHOTOS
}
