/*
 * Hands one emitted emoji list to the repository's sticker conversion, together with the locale
 * and both faces fixed at construction.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import java.util.Locale

/** Maps a category-scoped friendmojis page to [Sticker]s for the given faces. */
internal class FriendmojisForCategoryToStickers(
    private val repository: Sticker2Repository,
    private val locale: Locale,
    private val faceMyself: Face,
    private val faceFriend: Face
) {
    operator fun invoke(friendmojis: List<Emoji>): List<Sticker> {
        // The repository's result is returned unchanged.
        return repository.emojisToStickers(locale, friendmojis, faceMyself, faceFriend)
    }
}
