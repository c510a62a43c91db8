package com.velralia.feature.emojisgrid

import androidx.lifecycle.ViewModel
import com.velralia.core.data.Sticker
import com.velralia.core.stickerpacks.StickerPackConstructor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The stickers picked for a sticker pack, shared by the grids of SELECT mode; the selection itself
 * lives in [StickerPackConstructor].
 */
class SelectedEmojisViewModel(
    private val stickerPackConstructor: StickerPackConstructor
) : ViewModel() {

    /**
     * Ids of the selected emojis; a grid marks the stickers with these ids.
     */
    val selectedEmojiIdsLive: Flow<Set<String>> =
        stickerPackConstructor.selectedEmojisFlow.map { it.keys }

    /**
     * Emits true when a pick was refused because the pack is full.
     */
    val selectionOverflowFlow: Flow<Boolean> = stickerPackConstructor.selectionOverflowFlow

    /**
     * Selects the sticker, or unselects it when it is already selected. [hapticFeedback] is the
     * flag the search passes for its picks; it goes on as the constructor's priority flag.
     */
    fun selectSticker(sticker: Sticker, hapticFeedback: Boolean = false) {
        stickerPackConstructor.selectSticker(sticker, hapticFeedback)
    }
}
