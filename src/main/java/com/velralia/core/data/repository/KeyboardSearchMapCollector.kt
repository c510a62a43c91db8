/*
 * Converts each emitted list from an upstream flow into stickers and forwards it downstream. The
 * list is cast to emojis and passed to the repository with the locale and the active faces fixed
 * at construction.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Sticker
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector

/**
 * The cast in emit is erased at runtime, so element types are not checked when the list is cast.
 */
@Suppress("UNCHECKED_CAST")
internal class KeyboardSearchMapCollector<E>(
    private val downstream: FlowCollector<List<Sticker>>,
    private val stickerRepository: StickerRepository,
    private val locale: Locale,
    private val faces: FaceRepository.ActiveFaces
) : FlowCollector<List<E>> {

    /**
     * Each upstream list gives exactly one downstream list, in the same order, and waits until
     * downstream returns.
     */
    override suspend fun emit(value: List<E>) {
        stickerRepository.emojisToStickers(
            locale,
            value as List<Emoji>,
            faces.faceMyself,
            faces.faceFriend
        ).let { downstream.emit(it) }
    }
}
