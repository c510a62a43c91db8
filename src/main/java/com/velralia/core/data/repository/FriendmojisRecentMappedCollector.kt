/*
 * Maps each emitted emoji list to a sticker list through the repository and forwards it to the
 * wrapped collector.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Sticker
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector

internal class FriendmojisRecentMappedCollector(
    private val collector: FlowCollector<List<Sticker>>,
    private val repository: StickerRepository,
    private val locale: Locale,
    private val faces: FaceRepository.ActiveFaces,
) : FlowCollector<List<Emoji>> {
    override suspend fun emit(value: List<Emoji>) {
        // The locale and both faces are fixed at construction, so every list is converted against
        // the same faces.
        collector.emit(repository.emojisToStickers(locale, value, faces.faceMyself, faces.faceFriend))
    }
}
