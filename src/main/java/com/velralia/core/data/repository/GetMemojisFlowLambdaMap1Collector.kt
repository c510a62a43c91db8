/*
 * Takes each emoji list from upstream, converts it to stickers through the repository, and passes
 * the result to the downstream collector.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector

class GetMemojisFlowLambdaMap1Collector(
    private val collector: FlowCollector<List<Sticker>>,
    private val repository: StickerRepository,
    private val locale: Locale,
    private val faceMyself: Face,
) : FlowCollector<List<Emoji>> {
    override suspend fun emit(value: List<Emoji>) {
        // Null is always passed as the last argument, and the upstream emit stays suspended until
        // the downstream emit returns.
        repository.emojisToStickers(locale, value, faceMyself, null).also {
            collector.emit(it)
        }
    }
}
