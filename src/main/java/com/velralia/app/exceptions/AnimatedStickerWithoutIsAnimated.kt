/*
 * Exception that carries a Sticker and prints it in the message.
 */
package com.velralia.app.exceptions

import com.velralia.app.data.Sticker

data class AnimatedStickerWithoutIsAnimated(
        val sticker: Sticker
) : Exception("Sticker: $sticker.")
