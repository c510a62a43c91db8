/*
 * Builds, for one face, a flow of sticker lists for the stored category and locale and emits all
 * of it into the caller's collector, as the face variant without a category does, but with the
 * category passed to the emoji query.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Category
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

// Switches to the stickers of the category built for each newly emitted face.
class GetMemojisForCategoryFlowFlatMapLatest1(
    private val repository: StickerRepository,
    private val locale: Locale,
    private val category: Category,
) {
    suspend fun invoke(collector: FlowCollector<List<Sticker>>, face: Face) {
        // Returns only after the category emoji flow completes, and an exception thrown by that
        // flow reaches the caller.
        collector.emitAll(
            GetMemojisForCategoryFlowLambdaMap1(
                flow = repository.repositoryEmoji.getEmojisWithCategoryFlow(locale, face, category),
                repository = repository,
                locale = locale,
                faceMyself = face,
            )
        )
    }
}
