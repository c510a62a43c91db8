// Stand-in for the SyneVik SDK's loading indicator
// (com.synevik.library.utils.views.indicator.AVLoadingIndicatorView), which the tree does not
// hold: a dot in the indicator colour that shows and hides.
package com.synevik.library.utils.views.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.synevik.library.common.extensions.fadeIn
import com.synevik.library.common.extensions.hide
import com.synevik.library.common.extensions.show

class AVLoadingIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY }

    fun setIndicatorColor(color: Int) {
        paint.color = color
        invalidate()
    }

    fun show() = (this as View).show()

    fun hide() = (this as View).hide()

    fun smoothToShow() = fadeIn()

    fun smoothToHide() {
        animate().alpha(0f).withEndAction { hide() }
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 4f, paint)
    }
}
