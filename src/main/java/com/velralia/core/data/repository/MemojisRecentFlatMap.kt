/*
 * Turns a face into the stream of recent stickers. The emoji repository's recent flow, limited by
 * recentStickersCount, is wrapped in MemojisRecentMap so that each emitted emoji list arrives as
 * stickers.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class MemojisRecentFlatMap(private val repository: StickerRepository,
                                    private val locale: Locale,
                                    private val recentStickersCount: Int) {

    suspend fun collect(collector: FlowCollector<List<Sticker>>, face: Face) {
        // emitAll returns only after the recent flow completes or collection is cancelled.
        collector.emitAll(MemojisRecentMap(repository.repositoryEmoji.getEmojisRecentFlow(locale, face, recentStickersCount),
            repository, locale, face))
    }
}
