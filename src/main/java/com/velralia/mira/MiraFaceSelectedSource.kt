/*
 * Face selection sources, each holding a lowercase string in value.
 */
package com.velralia.mira

enum class MiraFaceSelectedSource(val value: String) {
    APP_FACEPICKER("app_facepicker"),
    IMESSAGE_FACEPICKER("imessage_facepicker"),
    KEYBOARD("keyboard")
}
