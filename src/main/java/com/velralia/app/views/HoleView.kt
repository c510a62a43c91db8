/*
 * A view that erases a transparent circle out of whatever is drawn beneath it. setHole stores the
 * circle and invalidates the view, and onDraw then draws the circle with an erasing paint.
 */
package com.velralia.app.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.support.annotation.AttrRes
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View

class HoleView : View {
    private val paintCircle = Paint()
    private var hole: Hole? = null

    constructor(context: Context): super(context) {
        init(context)
    }
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        init(context)
    }
    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        paintCircle.color = ContextCompat.getColor(context, android.R.color.transparent)
        paintCircle.isAntiAlias = true
        // DST_IN keeps the destination scaled by the source alpha, and this paint's colour is
        // fully transparent, so pixels inside the circle become transparent.
        paintCircle.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // With no hole set, nothing extra is drawn.
        hole?.let {
            canvas.drawCircle(it.x, it.y, it.radius, paintCircle)
        }
    }

    fun setHole(hole: Hole?) {
        this.hole = hole
        invalidate()
    }

    /**
     * The centre x and y and the radius are in this view's canvas coordinates.
     */
    data class Hole(
        val x: Float,
        val y: Float,
        val radius: Float
    )
}
