/*
 * Wraps an upstream emoji-list flow so that each collection yields sticker lists. Every upstream
 * list passes through FriendmojisRecentMappedCollector using the locale and faces given here.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Sticker
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FriendmojisRecentMappedFlow(
    private val upstream: Flow<List<Emoji>>,
    private val repository: StickerRepository,
    private val locale: Locale,
    private val faces: FaceRepository.ActiveFaces,
) : Flow<List<Sticker>> {
    override suspend fun collect(collector: FlowCollector<List<Sticker>>) {
        // Nothing runs until collect is called, and each call starts a separate collection of the
        // upstream flow.
        upstream.collect(
            FriendmojisRecentMappedCollector(
                collector,
                repository,
                locale,
                faces,
            ),
        )
    }
}
