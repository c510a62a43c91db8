/*
 * Runs a text search each time a new set of active faces arrives. It searches emojis for both
 * faces, converts the hits to stickers with those faces, and emits one list per faces emission.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Sticker
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector

internal class SearchQueryMapCollector(
    private val downstream: FlowCollector<List<Sticker>>,
    private val stickerRepository: StickerRepository,
    private val locale: Locale,
    private val query: String?
) : FlowCollector<FaceRepository.ActiveFaces> {

    override suspend fun emit(value: FaceRepository.ActiveFaces) {
        // A null query is searched as the empty string. The search runs again in full for every
        // faces emission.
        stickerRepository.stickerSearchTfIdfHelper.searchEmojis(
            value.faceMyself,
            value.faceFriend,
            locale,
            query ?: ""
        ).let { emojis ->
            stickerRepository.emojisToStickers(
                locale,
                emojis,
                value.faceMyself,
                value.faceFriend
            )
        }.let { stickers ->
            downstream.emit(stickers)
        }
    }
}
