package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.StickerData
import java.util.Locale

/**
 * Builds one sticker for the no-result emoji, always with no friend face.
 */
internal fun noResultSticker(
    emoji: Emoji,
    face: Face,
    locale: Locale
) = StickerData(
    faceMyself = face,
    faceFriend = null,
    emoji = emoji,
    locale = locale
)
