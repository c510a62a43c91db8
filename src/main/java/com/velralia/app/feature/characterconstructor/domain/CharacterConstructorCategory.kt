/*
 * Tree node for constructor categories: Part is a leaf with just an id, and Category holds an id
 * and ordered children of either kind.
 */
package com.velralia.app.feature.characterconstructor.domain

sealed class CharacterConstructorCategory(
    open val id: String,
) {
    data class Part(override val id: String) : CharacterConstructorCategory(id)
    data class Category(
        override val id: String,
        val children: List<CharacterConstructorCategory>
    ) : CharacterConstructorCategory(id)
}
