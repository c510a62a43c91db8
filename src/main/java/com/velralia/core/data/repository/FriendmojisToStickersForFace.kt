package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import java.util.Locale

/**
 * Maps a single friendmojis page (from [FriendmojisFlowForFace]) to stickers for the resolved
 * faces.
 */
internal class FriendmojisToStickersForFace(
    private val repository: Sticker2Repository,
    private val locale: Locale,
    private val faceMyself: Face,
    private val faceFriend: Face
) {
    /**
     * The faces are fixed at construction, so every page maps against the same myself and friend
     * pair.
     */
    operator fun invoke(friendmojis: List<Emoji>): List<Sticker> {
        return repository.emojisToStickers(locale, friendmojis, faceMyself, faceFriend)
    }
}
