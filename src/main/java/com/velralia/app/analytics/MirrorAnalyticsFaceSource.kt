/*
 * Lists where a face was picked; app screens get an app_ prefix in value and keyboard entries
 * don't.
 */
package com.velralia.app.analytics

enum class MirrorAnalyticsFaceSource(val value: String) {
    CONSTRUCTOR("app_constructor"),
    STICKERS("app_stickers"),
    APP_FACEPICKER("app_facepicker"),
    KEYBOARD("keyboard"),
    KEYBOARD_FACEPICKER("keyboard_facepicker")
}
