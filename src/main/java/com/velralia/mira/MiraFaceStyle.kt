/*
 * Three face styles, each holding a lowercase string in value.
 */
package com.velralia.mira

enum class MiraFaceStyle(val value: String) {
    ANIME("anime"),
    KENGA("kenga"),
    MAU("mau")
}
