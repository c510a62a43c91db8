package com.velralia.core

/**
 * What a tap on a sticker does: share it, or select it (as when building a sticker pack).
 */
enum class StickerClickOperationMode {
    SHARE,
    SELECT
}
