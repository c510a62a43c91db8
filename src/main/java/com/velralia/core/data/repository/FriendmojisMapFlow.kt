/*
 * Has the same shape as CategoryFriendmojisMapFlow, but each collection of the wrapped emoji flow
 * goes through a FriendmojisFriendMapCollector built from the caller's collector, the repository,
 * the locale and both faces.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FriendmojisMapFlow(
    private val flow: Flow<List<Emoji>>,
    private val repository: StickerRepository,
    private val locale: Locale,
    private val faceMyself: Face, 
    private val faceFriend: Face,
) : Flow<List<Sticker>> {
    override suspend fun collect(collector: FlowCollector<List<Sticker>>) {
        // Work starts only here, and this returns when the source flow finishes.
        return flow.collect(
            FriendmojisFriendMapCollector(
                collector = collector,
                repository = repository,
                locale = locale,
                faceMyself = faceMyself,
                faceFriend = faceFriend,
            )
        )
    }
}
