/*
 * Forwards the repository's search-query sticker flow into a collector. The query is fixed at
 * construction, while the locale is supplied per call.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Sticker
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class SearchQueryTransform(
    private val stickerRepository: StickerRepository,
    private val query: String?
) {

    /**
     * A null query reaches the repository unchanged. Suspends until that flow completes.
     */
    suspend operator fun invoke(collector: FlowCollector<List<Sticker>>, locale: Locale) {
        return stickerRepository
            .getStickersForSearchQueryFlow(
                locale,
                query
            )
            .let { collector.emitAll(it) }
    }
}
