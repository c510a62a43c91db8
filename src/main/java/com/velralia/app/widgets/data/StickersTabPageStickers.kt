/*
 * A trait for pages that hold a list of stickers.
 */
package com.velralia.app.widgets.data

import com.velralia.core.data.Sticker

interface StickersTabPageStickers {
    val stickers: List<Sticker>
}
