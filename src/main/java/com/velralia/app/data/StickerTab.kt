/*
 * Read-only contract for a sticker tab's templates, color choices and material.
 */
package com.velralia.app.data

interface StickerTab {

    val id: String
    val name: String?

    val templates: List<Template>

    val selectedColor: Int?
    val colors: List<Int>

    val material: String?
}
