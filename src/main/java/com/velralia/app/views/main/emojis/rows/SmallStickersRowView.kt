/*
 * Places any number of equal square cells side by side in a row one cell tall, with each side
 * equal to width divided by stickersInRow.
 */
package com.velralia.app.views.main.emojis.rows

import android.content.Context

class SmallStickersRowView(
    context: Context,
    stickersInRow: Int
) : BaseStickersRowView(context, stickersInRow) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // For example, width 320 with 4 per row gives 80x80 cells and an 80-tall row, and any
        // remainder pixels stay empty on the right.
        val widthUnit = MeasureSpec.getSize(widthMeasureSpec) / stickersInRow

        stickerViews.forEach {
            it.measure(
                MeasureSpec.makeMeasureSpec(widthUnit, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(widthUnit, MeasureSpec.EXACTLY)
            )
        }

        setMeasuredDimension(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(widthUnit, MeasureSpec.EXACTLY)
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        var offsetLeft = 0
        val offsetTop = 0

        stickerViews.forEach {
            it.layout(
                offsetLeft,
                offsetTop,
                offsetLeft + it.measuredWidth,
                offsetTop + it.measuredHeight
            )

            // Each cell starts where the previous one ended, at 0, 80, 160 and 240 in the example.
            offsetLeft += it.measuredWidth
        }
    }
}
