/*
 * Converts an emitted emoji list to stickers, reading the own and friend faces from the captured
 * active faces on every call.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Sticker
import java.util.Locale

/**
 * Maps friendmojis to stickers for the active faces.
 */
internal class FriendmojisToStickers(
    private val repository: Sticker2Repository,
    private val locale: Locale,
    private val activeFaces: FaceRepository.ActiveFaces
) {
    operator fun invoke(friendmojis: List<Emoji>): List<Sticker> {
        // faceFriend is passed as it is, without the non-null assertion that the flow builder
        // applies.
        return repository.emojisToStickers(
            locale,
            friendmojis,
            activeFaces.faceMyself,
            activeFaces.faceFriend
        )
    }
}
