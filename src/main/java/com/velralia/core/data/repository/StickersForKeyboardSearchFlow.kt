/*
 * Feeds the caller's collector with keyboard-search sticker lists in the given locale, recomputed
 * whenever the repository's active faces change.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Sticker

import java.util.Locale

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest

class StickersForKeyboardSearchFlow(private val repository: StickerRepository) {
    suspend operator fun invoke(collector: FlowCollector<List<Sticker>?>, locale: Locale) {
        collector.emitAll(
            repository.repositoryFace.activeFacesFlow
                .transformLatest { activeFaces ->
                    KeyboardSearchTransform(repository, locale)(this, activeFaces)
                }
        )
    }
}
