package com.velralia.core.data.repository

import com.velralia.core.data.Sticker

/**
 * Keeps only the stickers whose emoji is not animated.
 */
internal class NonAnimatedStickers {
    /**
     * Input order is kept, and an empty input gives an empty list.
     */
    operator fun invoke(stickers: List<Sticker>): List<Sticker> {
        return stickers.filterNot { sticker ->
            sticker.emoji.isAnimated
        }
    }
}
