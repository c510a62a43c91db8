/*
 * Lists where the face constructor was opened from, each constant with its own string value.
 */
package com.velralia.app.analytics

enum class MirrorAnalyticsConstructorSource(val value: String) {
    MAIN("main"),
    FACEPICKER("facepicker"),
    CAMERA("camera")
}
