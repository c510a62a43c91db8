/*
 * Given a FaceRoom, sends the collector every sticker list from the repository's
 * memojis-and-friendmojis flow, using the locale fixed at construction.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Sticker
import com.velralia.core.data.room.entity.FaceRoom
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class MemojisAndFriendmojisFlatMapper(
    private val repository: StickerRepository,
    private val locale: Locale,
) {
    suspend operator fun invoke(collector: FlowCollector<List<Sticker>>, room: FaceRoom) {
        // Suspends until that inner flow completes.
        collector.emitAll(repository.getMemojisAndFriendmojisFlow(locale, room))
    }
}
