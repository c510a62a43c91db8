/*
 * Two destinations, app and imessage, each holding a string value.
 */
package com.velralia.mira

enum class MiraDestination(val value: String) {
    APP("app"),
    IMESSAGE("imessage")
}
