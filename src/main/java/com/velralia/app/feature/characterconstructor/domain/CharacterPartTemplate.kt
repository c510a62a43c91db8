/*
 * Describes one selectable character part template, with a numeric id, a string id and a URL.
 */
package com.velralia.app.feature.characterconstructor.domain

data class CharacterPartTemplate(
    val name: String,
    val id: Int,
    val idClothes: String,
    val url: String,
    val applyName: String
)
