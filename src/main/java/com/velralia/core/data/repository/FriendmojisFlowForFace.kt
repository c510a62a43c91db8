/*
 * Requests the emoji flow for a caller-supplied own face plus the friend face and locale fixed at
 * construction, then converts every emitted list into stickers.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Builds a friendmojis [Flow] for the given faces and maps each emission to [Sticker]s.
 */
internal class FriendmojisFlowForFace(
    private val repository: Sticker2Repository,
    private val locale: Locale,
    private val faceFriend: Face
) {
    suspend operator fun invoke(faceMyself: Face): Flow<List<Sticker>> {
        // A new converter is built for each emission from the same four values, so every list is
        // mapped on its own.
        return repository.repositoryEmoji.getEmojisFlow(
            locale,
            faceMyself,
            faceFriend
        ).map { emojis ->
            FriendmojisToStickersForFace(repository, locale, faceMyself, faceFriend)(emojis)
        }
    }
}
