/*
 * Exposes an emoji-list flow as a sticker-list flow. Nothing runs until collect is called. Each
 * collect then collects the source again through a new KeyboardSearchMapCollector bound to that
 * caller's collector.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Sticker
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class KeyboardSearchMapFlow<E>(
    private val flow: Flow<List<E>>,
    private val stickerRepository: StickerRepository,
    private val locale: Locale,
    private val faces: FaceRepository.ActiveFaces
) : Flow<List<Sticker>> {

    /**
     * The source is collected in the caller's coroutine, so a slow downstream also slows the
     * source.
     */
    override suspend fun collect(collector: FlowCollector<List<Sticker>>) {
        flow.collect(
            KeyboardSearchMapCollector(
                downstream = collector,
                stickerRepository = stickerRepository,
                locale = locale,
                faces = faces
            )
        )
    }
}
