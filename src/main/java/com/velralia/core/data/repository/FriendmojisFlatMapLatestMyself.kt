/*
 * Turns an ActiveFaces value into a stream of sticker lists. It fetches emojis for both of its
 * faces and wraps that flow in FriendmojisMyselfMapFlow for conversion.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Sticker
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import java.util.Locale

class FriendmojisFlatMapLatestMyself(
    private val repository: StickerRepository,
    private val locale: Locale
) {
    /**
     * The !! throws NullPointerException if faceFriend is null, so only ActiveFaces with a friend
     * face set may reach this call.
     */
    suspend operator fun invoke(collector: FlowCollector<List<Sticker>>, value: FaceRepository.ActiveFaces) =
        collector.emitAll(
            FriendmojisMyselfMapFlow(
                repository.repositoryEmoji.getEmojisFlow(locale, value.faceMyself, value.faceFriend!!),
                repository,
                locale,
                value
            )
        )
}
