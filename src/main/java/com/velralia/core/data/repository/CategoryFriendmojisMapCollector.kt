/*
 * A collector that turns every emoji list it receives into stickers through the repository, using
 * a fixed locale and fixed faces, then passes the stickers downstream.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector

class CategoryFriendmojisMapCollector(
    private val collector: FlowCollector<List<Sticker>>,
    private val repository: StickerRepository,
    private val locale: Locale,
    private val faceMyself: Face, 
    private val faceFriend: Face,
) : FlowCollector<List<Emoji>> {
    override suspend fun emit(value: List<Emoji>) {
        val stickers = repository.emojisToStickers(
            locale = locale,
            emojis = value,
            faceMyself = faceMyself,
            faceFriend = faceFriend,
        )

        // Exactly one sticker list goes downstream for each incoming emoji list, in the same
        // order.
        collector.emit(stickers)
    }
}
