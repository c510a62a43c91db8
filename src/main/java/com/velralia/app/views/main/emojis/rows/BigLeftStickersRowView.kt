/*
 * Places three stickers in a row three units wide and two units tall, where one unit is a third of
 * the given width. The first sticker is a 2x2 square on the left, and the other two are 1x1
 * squares stacked on the right. Measuring fixes every size, and layout positions each cell from
 * the edges of cells already placed.
 */
package com.velralia.app.views.main.emojis.rows

import android.content.Context

class BigLeftStickersRowView(
    context: Context
) : BaseStickersRowView(context, 3) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // For example, width 300 gives unit 100, so cell 0 is 200x200, cells 1 and 2 are 100x100
        // and the row is 200 tall. Integer division drops any remainder, so 301 also gives 100.
        val widthUnit = MeasureSpec.getSize(widthMeasureSpec) / stickersInRow

        stickerViews[0].measure(
            MeasureSpec.makeMeasureSpec(2 * widthUnit, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(2 * widthUnit, MeasureSpec.EXACTLY)
        )
        stickerViews[1].measure(
            MeasureSpec.makeMeasureSpec(widthUnit, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(widthUnit, MeasureSpec.EXACTLY)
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
        // Left view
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

        // Right top view
        stickerViews[1].apply {
            // This starts at the big cell's right edge, which is 200 in the example.
            val offsetLeft = stickerViews[0].right
            val offsetTop = 0

            layout(
                offsetLeft,
                offsetTop,
                offsetLeft + measuredWidth,
                offsetTop + measuredHeight
            )
        }

        // Right bottom view
        stickerViews[2].apply {
            // This reads cell 1's edges, so cell 1 has to be laid out first, and it lands at
            // 200,100.
            val offsetLeft = stickerViews[1].left
            val offsetTop = stickerViews[1].bottom

            layout(
                offsetLeft,
                offsetTop,
                offsetLeft + measuredWidth,
                offsetTop + measuredHeight
            )
        }
    }
}
