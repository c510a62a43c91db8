/*
 * Works out how many item columns fit across the display width. It picks the sticker or face item
 * size from resources and returns that count, which can be used as a grid span count.
 */
package com.velralia.app.stickerconstructor

import android.content.Context

object ConstructorItemsSizeUtils {

    private fun calculateSpanCount(screenWidth: Int, itemWidthInPx: Int, paddingBetweenItems: Int): Int {
        // Integer division rounds down. For example, width 1080, item 200 and padding 20 give 1060
        // / 220 = 4.
        return (screenWidth - paddingBetweenItems) / (itemWidthInPx + paddingBetweenItems)
    }

    fun calculateStickerItemSpanCount(context: Context, isSticker: Boolean): Int {
        val screenWidth = context.resources.displayMetrics.widthPixels

        val itemWidthInPx = if (isSticker)
            context.resources.getDimensionPixelSize(R.dimen.view_sticker_constructor_item_background_size)
        else
            context.resources.getDimensionPixelSize(R.dimen.fragment_sticker_constructor_face_item_size)

        val paddingBetweenItems = context.resources.getDimensionPixelSize(R.dimen.view_sticker_constructor_tabs_padding_between_items)

        return calculateSpanCount(screenWidth, itemWidthInPx, paddingBetweenItems)
    }
}
