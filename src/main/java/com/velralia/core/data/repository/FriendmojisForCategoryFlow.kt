/*
 * Works like the unscoped friend flow, but the repository query is narrowed to one category, which
 * is fixed at construction along with the friend face and locale.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Category
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Resolves a category-scoped friendmojis [Flow] and maps each emission to [Sticker]s.
 */
internal class FriendmojisForCategoryFlow(
    private val repository: Sticker2Repository,
    private val locale: Locale,
    private val faceFriend: Face,
    private val category: Category
) {
    /**
     * Unlike the unscoped variant, this is not a suspend function, so it can build the flow
     * outside a coroutine.
     */
    operator fun invoke(faceMyself: Face): Flow<List<Sticker>> {
        return repository.repositoryEmoji.getEmojisWithCategoryFlow(
            locale, faceMyself, faceFriend, category
        ).map { emojis ->
            FriendmojisForCategoryToStickers(repository, locale, faceMyself, faceFriend)(emojis)
        }
    }
}
