/*
 * A search page that has the SEARCH category id but no caption or stickers.
 */
package com.velralia.app.widgets.data

import com.velralia.core.data.CategoryId

class StickersTabPageSearch : StickersTabPage {
    override val id = ID

    companion object {
        val ID = CategoryId.SEARCH.id
    }
}
