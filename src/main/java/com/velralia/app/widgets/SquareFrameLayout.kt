package com.velralia.app.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Height always follows the width constraint, so a height given by the parent or layout params
 * never changes the measured size.
 */
open class SquareFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    // Width spec is used for both dimensions to keep the layout square
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }

}
