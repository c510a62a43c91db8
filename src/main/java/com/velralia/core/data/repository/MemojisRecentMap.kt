/*
 * A cold Flow that maps each recent emoji list from the wrapped flow to one sticker list for the
 * stored locale and face, in the same way as MemojisForSuggestionMap.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MemojisRecentMap(private val flow: Flow<List<Emoji>>,
                                private val repository: StickerRepository,
                                private val locale: Locale,
                                private val face: Face) : Flow<List<Sticker>> {

    override suspend fun collect(collector: FlowCollector<List<Sticker>>) {
        flow.collect {
            // Each upstream list produces exactly one emission. An empty emoji list is still
            // converted and emitted.
            collector.emit(repository.emojisToStickers(locale, it, face, null))
        }
    }
}
