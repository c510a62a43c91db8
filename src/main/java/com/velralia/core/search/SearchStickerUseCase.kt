package com.velralia.core.search

import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerSearchShareData
import kotlinx.coroutines.flow.Flow

/**
 * Lets a screen ask the user to find a sticker through sticker search.
 */
interface SearchStickerUseCase {
    /**
     * Opens sticker search and returns the sticker the user picks; a cancelled search throws
     * CancellationException.
     */
    suspend fun searchSticker(): Sticker

    fun searchStickerShareIntentFlow(): Flow<StickerSearchShareData>
}
