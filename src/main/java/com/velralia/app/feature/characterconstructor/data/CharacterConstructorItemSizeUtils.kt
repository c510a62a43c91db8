/*
 * Works out how many template items fit in one grid row, using the item size and gap dimensions
 * from resources.
 */
package com.velralia.app.feature.characterconstructor.data

import android.content.Context
import com.velralia.app.feature.characterconstructor.R

internal object CharacterConstructorItemSizeUtils {
    /**
     * Calculate span count for [screenWidth] using [itemWidthInPx] and [paddingBetweenItems].
     */
    private fun calculateSpanCount(
        screenWidth: Int,
        itemWidthInPx: Int,
        paddingBetweenItems: Int,
    ) = (screenWidth - paddingBetweenItems) / (itemWidthInPx + paddingBetweenItems)

    /**
     * One gap is taken off the display width and each item counts with one gap, using the full
     * screen width rather than a view's width; width 1080, item 200 and gap 16 give (1080 - 16) /
     * 216 = 4 after integer truncation.
     */
    fun calculateTemplateSpanCount(context: Context): Int {
        return calculateSpanCount(
            context.resources.displayMetrics.widthPixels,
            context.resources.getDimensionPixelSize(R.dimen.view_character_part_variants_grid_recycler_view_item_size),
            context.resources.getDimensionPixelSize(R.dimen.character_constructor_tabs_part_template_padding_between_items)
        )
    }
}
