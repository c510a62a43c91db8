/*
 * Adapts a flow of optional emojis into a flow of optional sticker data bound to one face and
 * locale, mapping each upstream value as it arrives.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.StickerData

import java.util.Locale

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StickerNoResultFlowMap(
    private val upstream: Flow<Emoji?>,
    private val face: Face,
    private val locale: Locale
) : Flow<StickerData?> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<StickerData?>) {
        upstream.collect { emoji: Emoji? ->
            val s = emoji?.let { StickerData(face, null, it, locale) }
            collector.emit(s)
        }
    }
}
