/*
 * A search page with no caption or stickers, and the SEARCH category id as its id.
 */
package com.velralia.app.widgets

import com.velralia.core.data.CategoryId

class StickersTabPageSearch : StickersTabPage {

    override val id: String = ID

    companion object {
        val ID = CategoryId.SEARCH.id
    }

}
