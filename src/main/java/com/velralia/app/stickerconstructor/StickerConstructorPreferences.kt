package com.velralia.app.stickerconstructor

import android.content.Context
import androidx.core.content.edit
import com.velralia.mira.Mira

/**
 * What the sticker constructor keeps about its use: whether the user has opened it.
 */
class StickerConstructorPreferences(context: Context, private val mira: Mira) {

    private val preferences = context.getSharedPreferences("sticker_constructor", Context.MODE_PRIVATE)

    fun setHasUsedStickerConstructor(hasUsed: Boolean) {
        preferences.edit { putBoolean(KEY_HAS_USED_STICKER_CONSTRUCTOR, hasUsed) }
        mira.setHasUsedStickerConstructor(hasUsed)
    }

    private companion object {
        const val KEY_HAS_USED_STICKER_CONSTRUCTOR = "has_used_sticker_constructor"
    }
}
