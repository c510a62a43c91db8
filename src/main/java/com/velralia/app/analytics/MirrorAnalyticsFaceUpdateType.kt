/*
 * Tells whether a face update changed a color or a part, as a string in value.
 */
package com.velralia.app.analytics

enum class MirrorAnalyticsFaceUpdateType(val value: String) {
    COLOR("color"),
    PART("part")
}
