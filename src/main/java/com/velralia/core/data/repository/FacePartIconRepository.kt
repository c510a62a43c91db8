package com.velralia.core.data.repository

import com.velralia.core.data.Template

/**
 * Icons of face parts and palettes for the face constructor; the result is what the image loader
 * takes (a URL or an image).
 */
interface FacePartIconRepository {
    suspend fun renderIcon(
        template: Template,
        styleName: String,
        assetName: String,
        iconSize: Int,
        colorMaterial: String?,
        selectedColor: Int?
    ): Any

    suspend fun renderPaletteIcon(
        colorIconUrl: String,
        material: String,
        paletteId: Int,
        iconSize: Int,
        style: String?
    ): Any
}
