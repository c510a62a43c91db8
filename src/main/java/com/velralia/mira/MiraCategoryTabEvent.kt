/*
 * How a category tab was changed, tap, swipe or scroll, as strings.
 */
package com.velralia.mira

enum class MiraCategoryTabEvent(val value: String) {
    TAP("tap"),
    SWIPE("swipe"),
    SCROLL("scroll")
}
