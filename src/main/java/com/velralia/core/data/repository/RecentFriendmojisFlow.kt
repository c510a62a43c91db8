/*
 * Streams recent friendmojis as stickers, mapping each emitted emoji list; callers must set
 * faces.faceFriend first, since !! throws NullPointerException when it is null.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.repository.FaceRepository.ActiveFaces
import java.util.Locale
import kotlinx.coroutines.flow.map

internal suspend fun Sticker2Repository.recentFriendmojisFlow(
    locale: Locale,
    faces: ActiveFaces,
    recentStickersCount: Int
) = repositoryEmoji.getEmojisRecentFlow(
    locale,
    faces.faceMyself,
    faces.faceFriend!!,
    recentStickersCount
).map {
    recentFriendmojiStickers(locale, faces, it)
}
