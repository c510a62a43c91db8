/*
 * Pairs an emoji with its default emotion text, text color and text box.
 */
package com.velralia.app.stickerconstructor.data

import com.velralia.core.data.Emoji

data class EmojiWithTextBBox(
    val emoji: Emoji,
    val defaultEmotion: String,
    val textColor: Int,
    val bbox: TextBBox,
)
