/*
 * Enumerates three sources, front, back and gallery, each paired with a lowercase string value.
 */
package com.velralia.app

enum class GenerateEmojiSource(val value: String) {
    FRONT("front"), BACK("back"), GALLERY("gallery")
}
