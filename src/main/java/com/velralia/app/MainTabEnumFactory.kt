/*
 * Looks up a tab by menu item id; an id no tab uses throws NoSuchElementException.
 */
package com.velralia.app

import androidx.annotation.IdRes

object MainTabEnumFactory {

    private val map = buildMap {
        for (tab in MainTab.entries) {
            put(tab.layoutResId, tab)
        }
    }

    fun createFromLayoutResId(
        @IdRes layoutResId: Int
    ) = map.getValue(layoutResId)
}
