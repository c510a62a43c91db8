package com.velralia.core.data.repository

import com.velralia.core.data.Face
import com.velralia.core.data.Emoji
import java.util.Locale

// Memojis have no friend face, so none is passed on.
internal fun Sticker2Repository.memojiStickers(
    locale: Locale, faceMyself: Face, memojis: List<Emoji>,
) = emojisToStickers(locale, memojis, faceMyself, null)
