package com.velralia.core.data

/**
 * An emoji of an exported pack, kept with the faces it was drawn with; emojis holds its emoji
 * characters.
 */
interface StickerPackExportedEmoji : Emoji {
    val emojis: String?
    val faceMyself: Face
    val faceFriend: Face?
}
