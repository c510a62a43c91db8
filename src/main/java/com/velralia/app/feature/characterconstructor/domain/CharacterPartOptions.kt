/*
 * Groups one character part's template and color lists, each paired with the index of its selected
 * entry.
 */
package com.velralia.app.feature.characterconstructor.domain

data class CharacterPartOptions(
    val partId: String,

    val templateName: String?,
    val templates: List<CharacterPartTemplate>,
    val selectedTemplateIndex: Int,

    val materialName: String?,
    val colors: List<CharacterPartColor>,
    val selectedColorIndex: Int
)
