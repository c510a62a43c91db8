/*
 * Collector adapter that converts each emitted emoji list into stickers. It reads myself and
 * friend faces from one stored ActiveFaces value instead of two separate fields.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Sticker
import kotlinx.coroutines.flow.FlowCollector
import java.util.Locale

class FriendmojisMyselfMapCollector(
    private val collector: FlowCollector<List<Sticker>>,
    private val repository: StickerRepository,
    private val locale: Locale,
    private val activeFaces: FaceRepository.ActiveFaces
) : FlowCollector<List<Emoji>> {

    /**
     * faceFriend is passed as it stands, so a null friend face reaches emojisToStickers unchanged
     * when ActiveFaces carries none.
     */
    override suspend fun emit(value: List<Emoji>) =
        collector.emit(
            repository.emojisToStickers(
                locale,
                value,
                activeFaces.faceMyself,
                activeFaces.faceFriend
            )
        )
}
