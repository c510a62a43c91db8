/*
 * Adapts a flow of emoji lists for one category into a flow of sticker lists, with the same
 * per-list conversion as the map flow without a category but through its own collector class.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GetMemojisForCategoryFlowLambdaMap1(
    private val flow: Flow<List<Emoji>>,
    private val repository: StickerRepository,
    private val locale: Locale,
    private val faceMyself: Face,
) : Flow<List<Sticker>> {
    /**
     * Every collect call runs the upstream flow again with a new converting collector bound to the
     * caller's collector.
     */
    override suspend fun collect(collector: FlowCollector<List<Sticker>>) {
        flow.collect(
            GetMemojisForCategoryFlowLambdaMap1Collector(
                collector = collector,
                repository = repository,
                locale = locale,
                faceMyself = faceMyself,
            )
        )
    }
}
