/*
 * Pairs a sticker with its emoji, emotion, color and text box data.
 */
package com.velralia.app.stickerconstructor.data

import com.velralia.core.data.Sticker

data class StickerWithTextBBox(
    val sticker: Sticker,
    val emoji: EmojiWithTextBBox,
)
