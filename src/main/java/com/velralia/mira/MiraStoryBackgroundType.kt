package com.velralia.mira

/**
 * Where a story's background image came from.
 */
enum class MiraStoryBackgroundType(val value: String) {
    CAMERA("camera"), GALLERY("gallery"), TEMPLATE("template")
}
