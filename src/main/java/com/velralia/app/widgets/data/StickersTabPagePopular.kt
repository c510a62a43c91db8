/*
 * A page of popular stickers with a caption supplied by the caller, whose id is fixed to the
 * POPULAR id from CategoryId.
 */
package com.velralia.app.widgets.data

import com.velralia.core.data.CategoryId
import com.velralia.core.data.Sticker

data class StickersTabPagePopular(override val caption: String, override val stickers: List<Sticker>) : StickersTabPage, StickersTabPageCaption, StickersTabPageStickers {
    override val id = ID

    companion object {
        val ID = CategoryId.POPULAR.id
    }
}
