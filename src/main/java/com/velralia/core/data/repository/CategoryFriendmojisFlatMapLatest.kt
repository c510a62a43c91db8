/*
 * Turns each incoming myself face into sticker lists for one category: it fetches that face's
 * category emojis as a flow, wraps that flow in CategoryFriendmojisMapFlow for conversion, and
 * pipes the result to the caller's collector.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Category
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

// For each emitted "myself" face, switches to the category's emojis turned into friendmoji stickers.
class CategoryFriendmojisFlatMapLatest(
    private val repository: StickerRepository,
    private val locale: Locale,
    private val faceFriend: Face,
    private val category: Category,
) {
    suspend operator fun invoke(collector: FlowCollector<List<Sticker>>, value: Face) {
        val emojisFlow = repository.repositoryEmoji
            .getEmojisWithCategoryFlow(
                locale = locale,
                faceMyself = value,
                faceFriend = faceFriend,
                category = category,
            )
        val flow = CategoryFriendmojisMapFlow(
            flow = emojisFlow,
            repository = repository,
            locale = locale,
            faceMyself = value,
            faceFriend = faceFriend,
        )

        // Suspends until the emoji flow ends or this call is cancelled, so each invocation keeps
        // forwarding updates for its face.
        return collector.emitAll(flow)
    }
}
