package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import java.util.Locale

/**
 * Converts category emojis to stickers, always passing a null friend face.
 */
internal fun Sticker2Repository.categoryStickers(
    locale: Locale,
    emojis: List<Emoji>,
    face: Face
) = emojisToStickers(
    locale = locale,
    emojis = emojis,
    faceMyself = face,
    faceFriend = null
)
