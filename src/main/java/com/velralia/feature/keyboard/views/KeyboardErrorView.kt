/*
 * Shows a keyboard error panel whose content comes entirely from inflating view_keyboard_error
 * into itself; the overloaded constructors allow creation from code or XML.
 */
package com.velralia.feature.keyboard.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.annotation.StyleRes

import com.velralia.feature.keyboard.R

class KeyboardErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    init {
        inflate(context, R.layout.view_keyboard_error, this)
    }
}
