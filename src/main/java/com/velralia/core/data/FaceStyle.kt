/*
 * Three face styles keyed by string; withValue throws NoSuchElementException for unknown keys.
 */
package com.velralia.core.data

enum class FaceStyle(val value: String) {
    KENGA("kenga"),
    ANIME("anime"),
    MAU("mau");

    companion object {
        fun withValue(value: String) = values().first { it.value == value }
    }
}
