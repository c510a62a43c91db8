/*
 * Forwards each emitted sticker, including null, to the search list's no-result view unchanged.
 */
package com.velralia.feature.keyboard

import com.velralia.core.data.Sticker

import kotlinx.coroutines.flow.FlowCollector

class StickerSearchResultCollector(private val ime: MirrorIME) : FlowCollector<Sticker?> {
    override suspend fun emit(value: Sticker?) {
        ime.mirrorKeyboardStickerSearchListView.setStickerForNoResultView(value)
    }
}
