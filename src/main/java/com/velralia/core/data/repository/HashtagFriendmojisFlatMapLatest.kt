/*
 * Given a friend face, it switches the output to the repository's friendmoji flow for a fixed
 * hashtag and locale, and forwards every sticker list that flow emits.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Face
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import com.velralia.core.data.room.entity.FaceRoom
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

// For each emitted friend face, switches to the hashtag's friendmojis for that friend.
class HashtagFriendmojisFlatMapLatest(
    private val repository: StickerRepository,
    private val locale: Locale,
    private val hashtag: Hashtag,
) {
    suspend operator fun invoke(collector: FlowCollector<List<Sticker>>, value: FaceRoom) {
        // The FaceRoom is cast to Face, which throws if the instance is not one; emitAll suspends
        // until that flow ends or the call is cancelled.
        return collector.emitAll(
            repository.getFriendmojisForHashtagFlow(
                locale = locale,
                hashtag = hashtag,
                faceFriend = value as Face,
            )
        )
    }
}
