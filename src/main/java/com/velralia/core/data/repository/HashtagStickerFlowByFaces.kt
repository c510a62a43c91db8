/*
 * Emits the sticker-list flow for a fixed locale and hashtag into the caller's collector, picking
 * one of two repository queries based on the given active faces, and suspends while that flow is
 * collected.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker

import java.util.Locale

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class HashtagStickerFlowByFaces(
    private val repository: StickerRepository,
    private val locale: Locale,
    private val hashtag: Hashtag
) {
    suspend operator fun invoke(collector: FlowCollector<List<Sticker>>, activeFaces: FaceRepository.ActiveFaces) {
        // Without an active friend face only memojis are offered for the hashtag.
        collector.emitAll(
            activeFaces.faceFriend?.let {
                // The non-null friend face, bound as it, selects the face-specific query.
                repository.getStickersForHashtagFlow(locale, hashtag, it)
            } ?: repository.getMemojisForHashtagFlow(locale, hashtag)
        )
    }
}
