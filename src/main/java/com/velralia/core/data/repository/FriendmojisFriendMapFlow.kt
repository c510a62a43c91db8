/*
 * Flow of sticker lists layered over a flow of emoji lists. Nothing runs until collect is called,
 * and each call collects the source flow again.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import java.util.Locale

class FriendmojisFriendMapFlow(
    private val flow: Flow<List<Emoji>>,
    private val repository: StickerRepository,
    private val locale: Locale,
    private val faceMyself: Face,
    private val faceFriend: Face
) : Flow<List<Sticker>> {

    /**
     * Each downstream collector gets its own FriendmojisFriendMapCollector. Conversion therefore
     * runs per subscriber, and exceptions or cancellation from the source flow pass straight
     * through to the caller.
     */
    override suspend fun collect(collector: FlowCollector<List<Sticker>>) =
        flow.collect(
            FriendmojisFriendMapCollector(
                collector,
                repository,
                locale,
                faceMyself,
                faceFriend
            )
        )
}
