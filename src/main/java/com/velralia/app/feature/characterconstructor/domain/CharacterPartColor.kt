/*
 * Color option for a character part whose icon URL is the stored base URL with material, palette
 * id, size and style added as query parameters.
 */
package com.velralia.app.feature.characterconstructor.domain

data class CharacterPartColor(
    private val colorIconUrl: String,
    val material: String,
    val color: Int,
    val style: String
) {
    fun getUrl(iconSize: Int): String {
        return "$colorIconUrl?material=$material&palette_id=$color&square=$iconSize&style=$style"
    }
}
