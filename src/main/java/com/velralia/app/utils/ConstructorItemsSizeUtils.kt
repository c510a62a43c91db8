/*
 * Works out a grid span count for constructor templates: how many fixed-width items fit across the
 * screen. It reads the screen width in pixels and two dimension resources from the context.
 */
package com.velralia.app.utils

import android.content.Context
import com.velralia.app.R

object ConstructorItemsSizeUtils {

    fun calculateTemplateSpanCount(context: Context): Int =
        calculateSpanCount(
            screenWidth = context.resources.displayMetrics.widthPixels,
            itemWidthInPx = context.resources.getDimensionPixelSize(
                R.dimen.view_constructor_template_background_size
            ),
            paddingBetweenItems = context.resources.getDimensionPixelSize(
                R.dimen.view_constructor_tabs_part_template_padding_between_items
            )
        )

    /**
     * Each item takes its width plus one gap, and one extra gap is reserved at the edge. For
     * example, width 1080, item 300 and gap 20 give 1060 / 320, which integer division turns into
     * 3.
     */
    private fun calculateSpanCount(
        screenWidth: Int,
        itemWidthInPx: Int,
        paddingBetweenItems: Int
    ) = (screenWidth - paddingBetweenItems) / (itemWidthInPx + paddingBetweenItems)

}
