/*
 * Shows the keyboard loading layout by inflating it into itself when constructed, whether created
 * in code or from XML.
 */
package com.velralia.feature.keyboard.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.velralia.feature.keyboard.R

class KeyboardLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    init {
        // With this view as root, the inflated views become its children.
        inflate(context, R.layout.view_keyboard_loading, this)
    }
}
