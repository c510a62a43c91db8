/*
 * Sources of editor events; CELL_BUTTON is sent as "stickers_cell_button".
 */
package com.velralia.mira

enum class MiraStickerEditorSource(val value: String) {
    CELL_BUTTON("stickers_cell_button"), STICKER("sticker"), BOTTOM_BUTTON("bottom_button")
}
