/*
 * Exception that holds an Emoji and puts its text in the message.
 */
package com.velralia.core.exception

import com.velralia.core.data.Emoji

data class AnimatedStickerWithoutIsAnimated(
    val emoji: Emoji
) : Exception("Sticker: $emoji.")
