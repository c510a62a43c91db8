package com.velralia.feature.backgroundselector

/**
 * Which set of built-in backgrounds a selector lists: story backgrounds or room backgrounds.
 */
enum class BackgroundType {
    Story,
    Room
}
