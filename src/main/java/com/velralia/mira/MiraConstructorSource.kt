/*
 * Entry points to the constructor, each holding a lowercase string in value.
 */
package com.velralia.mira

enum class MiraConstructorSource(val value: String) {
    MAIN("main"),
    FACEPICKER("facepicker"),
    CAMERA("camera")
}
