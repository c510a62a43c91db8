package com.velralia.app.feature.characterconstructor.domain

/**
 * Ids of the top-level categories in the remote config's character constructor structure.
 */
enum class CharacterConstructorCategoryId(val id: String) {
    HEAD("head"),
    CLOTHES("clothes"),
}
