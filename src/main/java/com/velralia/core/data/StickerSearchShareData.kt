package com.velralia.core.data

/**
 * The sticker found by a search, to be shared.
 */
data class StickerSearchShareData(
    val sticker: Sticker
)
