/*
 * Sends the given sticker list, unchanged, as one collector emission.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Sticker
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<List<Sticker>>.emitHashtagStickers(
    stickers: List<Sticker>
) {
    emit(stickers)
}
