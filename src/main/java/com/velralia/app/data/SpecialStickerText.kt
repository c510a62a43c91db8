/*
 * Text paired with one required and one optional sticker emotion.
 */
package com.velralia.app.data

interface SpecialStickerText {
    val text: String
    val stickerEmotion1: String
    val stickerEmotion2: String?
}
