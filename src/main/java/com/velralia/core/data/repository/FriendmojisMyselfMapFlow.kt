/*
 * Flow of sticker lists over an emoji-list flow, keyed by a whole ActiveFaces value. Conversion
 * happens in FriendmojisMyselfMapCollector as each list arrives.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Sticker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import java.util.Locale

class FriendmojisMyselfMapFlow(
    private val flow: Flow<List<Emoji>>,
    private val repository: StickerRepository,
    private val locale: Locale,
    private val faces: FaceRepository.ActiveFaces
) : Flow<List<Sticker>> {

    /**
     * A fresh collector wraps each downstream collector, so every collection of this flow restarts
     * the source flow independently.
     */
    override suspend fun collect(collector: FlowCollector<List<Sticker>>) =
        flow.collect(
            FriendmojisMyselfMapCollector(
                collector,
                repository,
                locale,
                faces
            )
        )
}
