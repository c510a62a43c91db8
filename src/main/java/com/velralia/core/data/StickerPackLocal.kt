package com.velralia.core.data

/**
 * A sticker pack the user made; stickers holds the JSON list of its sticker ids.
 */
interface StickerPackLocal {
    val id: Long
    val name: String
    val stickers: String
    val faceFriend: Face?
}
