/*
 * Turns a flow of emoji lists into a flow of sticker lists by collecting the upstream flow through
 * a StickersForSuggestionCollector. Nothing runs until collect is called, and every call collects
 * the emoji flow anew.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker

import java.util.Locale

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StickersForSuggestionFlow(
    private val emojisFlow: Flow<List<Emoji>>,
    private val repository: StickerRepository,
    private val locale: Locale,
    private val faceMyself: Face,
    private val faceFriend: Face,
) : Flow<List<Sticker>> {
    /**
     * Returns when the emoji flow completes, and exceptions from upstream propagate to the caller.
     */
    override suspend fun collect(collector: FlowCollector<List<Sticker>>) {
        emojisFlow
            .collect(
                StickersForSuggestionCollector(
                    collector = collector,
                    repository = repository,
                    locale = locale,
                    faceMyself = faceMyself,
                    faceFriend = faceFriend
                )
            )
    }
}
