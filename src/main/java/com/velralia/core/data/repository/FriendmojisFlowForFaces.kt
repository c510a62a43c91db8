package com.velralia.core.data.repository

import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Builds the sticker stream for the active faces. The returned [Flow] emits a mapped [List] of
 * [Sticker] each time the friendmojis flow emits. The active faces must include a friend face.
 */
internal class FriendmojisFlowForFaces(
    private val repository: Sticker2Repository,
    private val locale: Locale
) {
    suspend operator fun invoke(activeFaces: FaceRepository.ActiveFaces): Flow<List<Sticker>> {
        val faceMyself: Face = activeFaces.faceMyself
        // Throws NullPointerException when there is no friend face. This happens as soon as invoke
        // is called, before the flow is collected.
        val faceFriend: Face = activeFaces.faceFriend!!
        // Each emission is mapped with the same active faces the emoji query was built from.
        return repository.repositoryEmoji.getEmojisFlow(
            locale,
            faceMyself,
            faceFriend
        ).map { emojis ->
            FriendmojisToStickers(repository, locale, activeFaces)(emojis)
        }
    }
}
