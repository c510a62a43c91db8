/*
 * Turns one Face value into a stream of sticker lists. It asks the repository's emoji source for
 * emojis matching that face and the fixed faceFriend, then wraps that flow so each emoji list
 * becomes stickers.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import java.util.Locale

class FriendmojisFlatMapLatestFriend(
    private val repository: StickerRepository,
    private val locale: Locale,
    private val faceFriend: Face
) {
    /**
     * emitAll suspends until the inner emoji flow completes, so this call stays active until that
     * flow ends or the caller is cancelled.
     */
    suspend operator fun invoke(collector: FlowCollector<List<Sticker>>, value: Face) {
        collector.emitAll(
            FriendmojisFriendMapFlow(
                repository.repositoryEmoji.getEmojisFlow(locale, value, faceFriend),
                repository,
                locale,
                value,
                faceFriend
            )
        )
    }
}
