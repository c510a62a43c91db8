/*
 * Three face removal sources, each holding an app_ or imessage_ prefixed string.
 */
package com.velralia.mira

enum class MiraFaceRemovedSource(val value: String) {
    CONSTRUCTOR("app_constructor"),
    APP_FACEPICKER("app_facepicker"),
    IMESSAGE_FACEPICKER("imessage_facepicker")
}
