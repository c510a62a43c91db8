/*
 * Adapts a downstream sticker collector so that it accepts emoji lists. Each emitted emoji list is
 * converted by the repository, using the fixed locale and the two faces, and the resulting sticker
 * list is forwarded downstream.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker

import java.util.Locale

import kotlinx.coroutines.flow.FlowCollector

class StickersForSuggestionCollector(
    private val collector: FlowCollector<List<Sticker>>,
    private val repository: StickerRepository,
    private val locale: Locale,
    private val faceMyself: Face,
    private val faceFriend: Face,
) : FlowCollector<List<Emoji>> {
    override suspend fun emit(value: List<Emoji>) {
        collector.emit(
            repository.emojisToStickers(
                locale,
                value,
                faceMyself,
                faceFriend
            )
        )
    }
}
