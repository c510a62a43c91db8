package com.velralia.core.data.repository

import com.velralia.core.data.Sticker

// Keeps only the stickers whose emoji is not animated.
internal fun hashtagMemojis(stickers: List<Sticker>) = stickers
    .filterNot { it.emoji.isAnimated }
