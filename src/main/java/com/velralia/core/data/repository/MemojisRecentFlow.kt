/*
 * Maps each recent emoji list, fetched with the given count for this locale and face, to stickers
 * without a friend face.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Face
import java.util.Locale
import kotlinx.coroutines.flow.map

internal suspend fun Sticker2Repository.memojisRecentFlow(
    locale: Locale,
    recentStickersCount: Int,
    face: Face
) = repositoryEmoji
    .getEmojisRecentFlow(locale, face, recentStickersCount)
    .map { emojis ->
        recentStickers(
            locale = locale,
            emojis = emojis,
            face = face
        )
    }
