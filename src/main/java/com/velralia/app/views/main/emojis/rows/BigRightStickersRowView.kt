/*
 * Mirrors the big-left row within the same three-by-two unit grid. Cell 0 is a 1x1 square at the
 * top left, cell 2 is a 1x1 square below it, and cell 1 is the 2x2 square on the right. Measuring
 * fixes every size, and layout positions each cell from cell 0's edges.
 */
package com.velralia.app.views.main.emojis.rows

import android.content.Context

class BigRightStickersRowView(
    context: Context
) : BaseStickersRowView(context, 3) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // For example, width 300 gives unit 100, so cells 0 and 2 are 100x100, cell 1 is 200x200
        // and the row is 200 tall.
        val widthUnit = MeasureSpec.getSize(widthMeasureSpec) / stickersInRow

        stickerViews[0].measure(
            MeasureSpec.makeMeasureSpec(widthUnit, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(widthUnit, MeasureSpec.EXACTLY)
        )
        stickerViews[1].measure(
            MeasureSpec.makeMeasureSpec(2 * widthUnit, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(2 * widthUnit, MeasureSpec.EXACTLY)
        )
        stickerViews[2].measure(
            MeasureSpec.makeMeasureSpec(widthUnit, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(widthUnit, MeasureSpec.EXACTLY)
        )

        setMeasuredDimension(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(2 * widthUnit, MeasureSpec.EXACTLY)
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Left top view
        stickerViews[0].apply {
            val offsetLeft = 0
            val offsetTop = 0

            layout(
                offsetLeft,
                offsetTop,
                offsetLeft + measuredWidth,
                offsetTop + measuredHeight
            )
        }

        // Left bottom view
        stickerViews[2].apply {
            val offsetLeft = stickerViews[0].left
            // This sits directly under cell 0, at top 100 in the example.
            val offsetTop = stickerViews[0].bottom

            layout(
                offsetLeft,
                offsetTop,
                offsetLeft + measuredWidth,
                offsetTop + measuredHeight
            )
        }

        // Right view
        stickerViews[1].apply {
            // This starts after the one-unit column, at x 100 in the example, and fills the full
            // 200 height.
            val offsetLeft = stickerViews[0].right
            val offsetTop = 0

            layout(
                offsetLeft,
                offsetTop,
                offsetLeft + measuredWidth,
                offsetTop + measuredHeight
            )
        }
    }
}
