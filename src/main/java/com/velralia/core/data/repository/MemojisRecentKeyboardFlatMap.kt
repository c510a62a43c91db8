/*
 * Forwards the repository's recent keyboard sticker flow for the given locale to the collector
 * unchanged, suspending until that flow finishes.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Sticker
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class MemojisRecentKeyboardFlatMap(private val repository: StickerRepository) {

    suspend fun collect(collector: FlowCollector<List<Sticker>>, locale: Locale) {
        collector.emitAll(repository.getMemojisRecentKeyboardFlow(locale))
    }
}
