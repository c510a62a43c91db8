package com.velralia.feature.stickerpacks

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Shows the name of the pack being made; a tap on it opens the name editor.
 */
class StickerPackNameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    fun setName(name: String) {
        text = name
    }
}
