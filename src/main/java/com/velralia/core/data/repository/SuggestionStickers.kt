package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import java.util.Locale

/**
 * Same conversion as category and recent stickers, always with a null friend face.
 */
internal fun Sticker2Repository.suggestionStickers(
    locale: Locale,
    emojis: List<Emoji>,
    face: Face
) = emojisToStickers(
    locale = locale,
    emojis = emojis,
    faceMyself = face,
    faceFriend = null
)
