/*
 * Bundles three groups of sticker packs (suggested, local and external) into one immutable value,
 * with a list of stickers per pack in each group.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerPackExternal
import com.velralia.core.data.StickerPackLocal
import com.velralia.core.data.StickerPackSuggestion

/**
 * As a data class it gets equals, hashCode and copy over all seven lists; nothing here ties a
 * pack's index to the sticker list at the same index.
 */
data class StickerPacksWithStickers (
        val suggestionStickerPacks: List<StickerPackSuggestion>,
        val suggestionStickerPacksNames: List<String>,
        val suggestionStickerPacksStickers: List<List<Sticker>>,
        val localStickerPacks: List<StickerPackLocal>,
        val localStickerPacksStickers: List<List<Sticker>>,
        val externalStickerPacks: List<StickerPackExternal>,
        val externalStickerPacksStickers: List<List<Sticker>>
)
