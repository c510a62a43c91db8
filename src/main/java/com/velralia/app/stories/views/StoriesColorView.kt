/*
 * Shows one drawable inside an inflated image view, and callers replace that drawable through
 * setBackground.
 */
package com.velralia.app.stories.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.velralia.app.stories.R

class StoriesColorView : FrameLayout {

    private lateinit var viewImage: ImageView


    constructor(context: Context) : super(context) {
        constructor()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        constructor()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        constructor()
    }

    /**
     * All three constructors share this step: it inflates view_color into this view, then finds
     * the image child that setBackground writes to.
     */
    private fun constructor() {
        inflate(context, R.layout.view_color, this)
        viewImage = findViewById(R.id.view_color_image)
    }

    /**
     * Changes the inner image's drawable rather than the view's own background.
     */
    fun setBackground(@DrawableRes resourceId: Int) {
        viewImage.setImageResource(resourceId)
    }
}
