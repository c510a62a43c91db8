package com.velralia.app.feature.characterconstructor.domain

/**
 * The two parts of the character that the constructor edits: the face, or the clothes on the full
 * body.
 */
enum class CharacterSection {
    Face,
    Clothes,
}
