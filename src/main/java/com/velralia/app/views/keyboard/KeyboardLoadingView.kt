/*
 * Shows a fixed loading layout: each constructor, whether used from code or from XML inflation,
 * inflates view_keyboard_loading into this frame and adds nothing else.
 */
package com.velralia.app.views.keyboard

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.velralia.app.R

class KeyboardLoadingView : FrameLayout {

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * Attaches the inflated layout as children of this view.
     */
    private fun init(context: Context) {
        inflate(context, R.layout.view_keyboard_loading, this)
    }

}
