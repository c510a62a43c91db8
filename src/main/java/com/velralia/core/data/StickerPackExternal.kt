package com.velralia.core.data

import java.util.Locale

/**
 * A sticker pack imported from a share link; stickers holds its JSON sticker list.
 */
interface StickerPackExternal {
    val id: String
    val name: String
    val locale: Locale
    val style: FaceStyle
    val isPremium: Boolean
    val stickers: String
}
