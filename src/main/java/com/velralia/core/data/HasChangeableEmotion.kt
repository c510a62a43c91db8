package com.velralia.core.data

/**
 * An emoji whose emotion the user picks; the image URL carries it.
 */
interface HasChangeableEmotion {
    val emotion: String
}
