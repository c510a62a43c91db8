/*
 * A page of popular stickers whose id is always the POPULAR category id, so every instance shares
 * it; only the caption and stickers differ.
 */
package com.velralia.app.widgets

import com.velralia.core.data.CategoryId
import com.velralia.core.data.Sticker

data class StickersTabPagePopular(
    override val caption: String,
    override val stickers: List<Sticker>
) : StickersTabPage, StickersTabPageCaption, StickersTabPageStickers {

    override val id: String = ID

    companion object {
        val ID = CategoryId.POPULAR.id
    }

}
