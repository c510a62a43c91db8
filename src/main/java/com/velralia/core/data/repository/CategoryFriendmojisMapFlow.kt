/*
 * A cold flow adapter that maps an emoji-list flow to a sticker-list flow: nothing runs until
 * collect, which subscribes to the source with a CategoryFriendmojisMapCollector bound to the
 * caller's collector.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CategoryFriendmojisMapFlow(
    private val flow: Flow<List<Emoji>>,
    private val repository: StickerRepository,
    private val locale: Locale,
    private val faceMyself: Face, 
    private val faceFriend: Face,
) : Flow<List<Sticker>> {
    override suspend fun collect(collector: FlowCollector<List<Sticker>>) {
        // Each collect call builds a new collector, so separate collectors each subscribe to the
        // source on their own.
        return flow.collect(
            CategoryFriendmojisMapCollector(
                collector = collector,
                repository = repository,
                locale = locale,
                faceMyself = faceMyself,
                faceFriend = faceFriend,
            )
        )
    }
}
