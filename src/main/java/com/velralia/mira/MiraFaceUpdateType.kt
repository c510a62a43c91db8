/*
 * Face update kinds, color or part, each as a string value.
 */
package com.velralia.mira

enum class MiraFaceUpdateType(val value: String) {
    COLOR("color"),
    PART("part")
}
