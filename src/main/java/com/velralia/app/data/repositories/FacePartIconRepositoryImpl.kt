/*
 * Supplies face-part icons as remote URLs instead of rendered images. Plain icons are the
 * template's URL unchanged, and palette icons are the color icon URL with query parameters
 * appended.
 */
package com.velralia.app.data.repositories

import com.velralia.core.data.Template
import com.velralia.core.data.repository.FacePartIconRepository

class FacePartIconRepositoryImpl : FacePartIconRepository {
    override suspend fun renderIcon(
        template: Template,
        styleName: String,
        assetName: String,
        iconSize: Int,
        colorMaterial: String?,
        selectedColor: Int?
    ): Any {
        // Every argument except template is ignored.
        return template.url
    }

    override suspend fun renderPaletteIcon(
        colorIconUrl: String,
        material: String,
        paletteId: Int,
        iconSize: Int,
        style: String?
    ): Any {
        return createRemotePaletteIconUrl(colorIconUrl, material, paletteId, iconSize, style)
    }

    private fun createRemotePaletteIconUrl(
        colorIconUrl: String,
        material: String,
        paletteId: Int,
        iconSize: Int,
        style: String?
    ): String {
        // Values are appended without URL encoding, and a null style becomes the text "null":
        // "a/b.png", "matte", 3, 64, null gives
        // "a/b.png?material=matte&palette_id=3&square=64&style=null".
        return colorIconUrl + "?" +
                "material=${material}" +
                "&palette_id=${paletteId}" +
                "&square=${iconSize}" +
                "&style=${style}"
    }
}
