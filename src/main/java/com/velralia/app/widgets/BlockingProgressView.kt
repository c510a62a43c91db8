/*
 * A full-size overlay that inflates a progress layout over a solid white background.
 */
package com.velralia.app.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.velralia.app.R

class BlockingProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    init {
        val layoutInflater = LayoutInflater.from(context)

        layoutInflater.inflate(R.layout.view_blocking_progress, this, true)

        setBackgroundColor(Color.WHITE)
        // Being clickable, it consumes touches, so views underneath cannot be tapped while it is
        // shown.
        isClickable = true
    }
}
