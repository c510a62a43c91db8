/*
 * Emits the repository's no-result emoji flow for one face, with each value turned into nullable
 * sticker data in the constructor's locale.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Face
import com.velralia.core.data.StickerData

import java.util.Locale

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class NoResultStickerFlowByFace(
    private val repository: StickerRepository,
    private val locale: Locale
) {
    suspend operator fun invoke(collector: FlowCollector<StickerData?>, face: Face) {
        // The mapping is lazy: nothing is read from the emoji flow until emitAll below collects
        // it.
        val emojiFlow = StickerNoResultFlowMap(repository.repositoryEmoji.getEmojiNoResultFlow(), face, locale)
        collector.emitAll(emojiFlow)
    }
}
