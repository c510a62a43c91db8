package com.velralia.feature.backgroundselector

/**
 * Where a background image came from; value is the name analytics receive.
 */
enum class BackgroundImageSource(val value: String) {
    CAMERA("camera"),
    GALLERY("gallery"),
    TEMPLATE("template"),
    DEFAULT("default")
}
