/*
 * A sticker category page whose id and caption are taken from the category's id and name, and
 * which carries that category's stickers.
 */
package com.velralia.app.widgets.data

import com.velralia.core.data.Sticker

data class StickersTabPageCategory(val categoryId: String, val categoryName: String, override val stickers: List<Sticker>) : StickersTabPage, StickersTabPageCaption, StickersTabPageStickers {
    override val id = categoryId
    override val caption = categoryName
}
