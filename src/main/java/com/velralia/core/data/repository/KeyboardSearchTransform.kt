/*
 * Streams keyboard-search stickers for one pair of active faces. It asks the emoji repository for
 * a flow keyed by locale and both faces, wraps it to convert emojis to stickers, and forwards
 * every result into the given collector.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Sticker
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class KeyboardSearchTransform(
    private val stickerRepository: StickerRepository,
    private val locale: Locale
) {

    /**
     * Suspends until the emoji flow completes or the caller is cancelled.
     */
    suspend operator fun invoke(
        collector: FlowCollector<List<Sticker>>,
        faces: FaceRepository.ActiveFaces
    ) {
        return stickerRepository.repositoryEmoji
            .getEmojisForKeyboardSearchFlow(
                locale,
                faces.faceMyself,
                faces.faceFriend
            )
            .let {
                // The wrapper gets the same faces used for the query, so the stickers are built
                // for the faces that chose the emojis.
                KeyboardSearchMapFlow(
                    it,
                    stickerRepository,
                    locale,
                    faces
                )
            }
            .let { collector.emitAll(it) }
    }
}
