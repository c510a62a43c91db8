package com.velralia.feature.stickerpacks

import android.text.Editable
import androidx.lifecycle.ViewModel
import com.velralia.core.stickerpacks.StickerPackConstructor

internal class StickerPackNameEditorViewModel(
    private val stickerPackConstructor: StickerPackConstructor
) : ViewModel() {

    val stickerPackName: String
        get() = stickerPackConstructor.stickerPackName

    /**
     * An empty name is refused and leaves the pack's name as it was.
     */
    @Throws(StickerPackConstructor.StickerPackNameIsNullOrBlank::class)
    fun saveStickerPackName(stickerPackName: Editable?) {
        stickerPackConstructor.setStickerPackName(stickerPackName)
    }
}
