/*
 * Collector adapter that turns emoji lists into sticker lists for the wrapped collector, using the
 * stored locale and the two faces.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import kotlinx.coroutines.flow.FlowCollector
import java.util.Locale

class FriendmojisFriendMapCollector(
    private val collector: FlowCollector<List<Sticker>>,
    private val repository: StickerRepository,
    private val locale: Locale,
    private val faceMyself: Face,
    private val faceFriend: Face
) : FlowCollector<List<Emoji>> {
    /**
     * Each incoming emoji list yields exactly one emitted sticker list, in arrival order, with no
     * buffering or filtering.
     */
    override suspend fun emit(value: List<Emoji>) =
        collector.emit(repository.emojisToStickers(locale, value, faceMyself, faceFriend))
}
