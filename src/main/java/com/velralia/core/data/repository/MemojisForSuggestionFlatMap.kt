/*
 * Turns a face into the stream of stickers for one suggestion. The emoji-suggestion repository
 * supplies the emoji flow for the locale, face and suggestion name, and MemojisForSuggestionMap
 * converts each emitted list to stickers.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import com.velralia.core.data.Suggestion
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class MemojisForSuggestionFlatMap(private val repository: StickerRepository,
                                           private val locale: Locale,
                                           private val suggestion: Suggestion) {

    /**
     * Suspends until the wrapped flow completes or the caller is cancelled, because emitAll
     * collects it fully.
     */
    suspend fun collect(collector: FlowCollector<List<Sticker>>, face: Face) {
        collector.emitAll(MemojisForSuggestionMap(repository.repositoryEmojiSuggestions
            .getMemojisFlow(locale, face, suggestion.name), repository, locale, face ))
    }
}
