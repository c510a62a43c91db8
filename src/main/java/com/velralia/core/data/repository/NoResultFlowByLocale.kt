/*
 * Forwards every value of the repository's no-result sticker flow for the given locale into the
 * caller's collector, suspending until that flow completes.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Sticker

import java.util.Locale

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class NoResultFlowByLocale(private val repository: StickerRepository) {
    suspend operator fun invoke(collector: FlowCollector<Sticker?>, locale: Locale) {
        collector.emitAll(repository.getStickerNoResultFlow(locale))
    }
}
