/*
 * Holds the ordered pages of a stickers tab; EMPTY has none.
 */
package com.velralia.app.widgets.data

data class StickersTabData(val pages: List<StickersTabPage>) {
    companion object {
        val EMPTY = StickersTabData(emptyList())
    }
}
