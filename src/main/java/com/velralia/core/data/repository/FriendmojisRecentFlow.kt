/*
 * Streams recent stickers for the active own and friend face pair, rerunning the recent-emoji
 * query on each face change and converting its emoji lists to stickers.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Sticker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import java.util.Locale

internal fun StickerRepository.friendmojisRecentFlow(
    activeFaces: Flow<FaceRepository.ActiveFaces>,
    locale: Locale,
    recentStickersCount: Int,
): Flow<List<Sticker>> {
    // Snapshots without a friend face are dropped, so nothing new is emitted until one is set, and
    // the !! unwrapping below cannot fail.
    return activeFaces
        .filter { it.faceFriend != null }
        .flatMapLatest { faces ->
            val faceFriend = faces.faceFriend!!

            val emojisFlow = repositoryEmoji.getEmojisRecentFlow(
                locale,
                faces.faceMyself,
                faceFriend,
                recentStickersCount,
            )

            emojisFlow.map { emojis ->
                emojisToStickers(
                    locale,
                    emojis,
                    faces.faceMyself,
                    faces.faceFriend!!,
                )
            }
        }
}
