package com.velralia.app.widgets

/**
 * Whether the stickers grid shows its utility rows (stories, sticker constructor) above the
 * stickers.
 */
enum class CategoriesWithStickersUtilityButtonsState {
    SHOW_BUTTONS,
    HIDE_BUTTONS,
}
