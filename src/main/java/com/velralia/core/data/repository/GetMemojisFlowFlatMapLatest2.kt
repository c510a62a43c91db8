/*
 * Feeds the caller's collector with sticker lists made from the emoji flow that the repository
 * returns for the stored locale and one face.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

// Switches to the stickers built for each newly emitted face.
class GetMemojisFlowFlatMapLatest2(
    private val repository: StickerRepository,
    private val locale: Locale,
) {
    suspend fun invoke(collector: FlowCollector<List<Sticker>>, face: Face) {
        // Suspends until the wrapped emoji flow completes, and the same face goes both to the
        // emoji query and to the sticker conversion.
        collector.emitAll(
            GetMemojisFlowLambdaMap1(
                flow = repository.repositoryEmoji.getEmojisFlow(locale, face),
                repository = repository,
                locale = locale,
                faceMyself = face,
            )
        )
    }
}
