/*
 * A page for one sticker category, which uses its categoryId as the page id and its categoryName
 * as the caption.
 */
package com.velralia.app.widgets

import com.velralia.core.data.Sticker

data class StickersTabPageCategory(
    val categoryId: String,
    val categoryName: String,
    override val stickers: List<Sticker>
) : StickersTabPage, StickersTabPageCaption, StickersTabPageStickers {

    override val id: String = categoryId

    override val caption: String = categoryName
}
