/*
 * Models a decoded response holding a style string, tabs of colors and templates, and optional
 * clothing tabs keyed by string, resolving the style to a FaceStyle at construction.
 */
package com.velralia.core.network.response

import android.graphics.Color
import com.velralia.core.data.FaceStyle
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetAllPartsResponse(
    @SerialName("color_icon_url") val colorIconUrl: String? = null,
    val style: String,
    val tabs: List<Tab>,
    val clothes: Map<String, List<Tab>>? = null,
) : MirrorResponse() {

    /**
     * first throws when no FaceStyle value equals style, so an unknown style fails the whole
     * decode.
     */
    val faceStyle: FaceStyle = FaceStyle.values().first { it.value == style }

    /**
     * selectedColor has no default, so by default its key must be present, even as null.
     */
    @Serializable
    data class Tab(
        val name: String? = null,
        val material: String? = null,
        val colors: List<Int> = emptyList(),
        @SerialName("colors_advanced") val colorsAdvanced: List<AdvancedColor> = emptyList(),
        @SerialName("selected_color") val selectedColor: Int?,
        val templates: List<Template> = emptyList(),
    ) {
        @Serializable
        data class AdvancedColor(
            val id: Int,
            val hex: String,
        ) {
            /**
             * parseColor throws on unrecognised text; "#FF0000" yields 0xFFFF0000.
             */
            val color: Int = Color.parseColor(hex)
        }

        @Serializable
        data class Template(
            val id: Int,
            val name: String,
            val url: String,
            val selected: Boolean?,
        )
    }
}
