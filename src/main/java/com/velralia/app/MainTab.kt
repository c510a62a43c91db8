/*
 * Maps each main navigation tab to the menu item id that selects it, one id per tab.
 */
package com.velralia.app

import androidx.annotation.IdRes

enum class MainTab(
    @get:IdRes
    val layoutResId: Int
) {

    TAB_ROOM(R.id.action_item_room),
    TAB_MEMOJI(R.id.action_item_mirror),
    TAB_FRIENDMOJI(R.id.action_item_friends),
    TAB_EXPORT_STICKERPACK(R.id.action_item_stickerpacks),
    TAB_CREATE(R.id.action_item_create),
}
