/*
 * Indeterminate circular spinner whose arc thickness is the constructor value instead of the
 * library default.
 */
package com.velralia.app.widgets

import android.content.Context
import android.graphics.Paint
import me.zhanghai.android.materialprogressbar.IndeterminateCircularProgressDrawable

class MirrorIndeterminateCircularProgressDrawable(
    context: Context,
    private val strokeWidth: Float
) : IndeterminateCircularProgressDrawable(context) {

    override fun onPreparePaint(paint: Paint) {
        super.onPreparePaint(paint)
        // Set after super so it overrides the width the parent applies.
        paint.strokeWidth = strokeWidth
    }

}
