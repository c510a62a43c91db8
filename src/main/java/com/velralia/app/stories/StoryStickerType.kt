package com.velralia.app.stories

/**
 * The kind of sticker placed on a story; value is the name analytics receive.
 */
enum class StoryStickerType(val value: String) {
    EMOTION("emotion"),
    POSE("pose"),
    STICKER("sticker")
}
