package com.velralia.core.data.repository

import com.velralia.core.data.Sticker
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

// Switches to the memojis of each newly emitted locale.
class GetMemojisFlowFlatMapLatest1(
    private val repository: StickerRepository,
) {
    /**
     * emitAll suspends until the repository flow completes, forwarding every memoji list for this
     * one locale.
     */
    suspend fun invoke(collector: FlowCollector<List<Sticker>>, it: Locale) {
        collector.emitAll(repository.getMemojisFlow(it))
    }
}
