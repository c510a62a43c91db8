/*
 * Contexts in which a face was added, each holding a lowercase string value.
 */
package com.velralia.mira

enum class MiraFaceAddedContext(val value: String) {
    DEEP_LINK_DIALOG("deep_link_dialog"),
    DEEP_LINK_AUTO("deep_link_auto"),
    CAMERA("camera")
}
