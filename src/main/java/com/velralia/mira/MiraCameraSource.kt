/*
 * Image sources for the camera, front, back or gallery, each as a string.
 */
package com.velralia.mira

enum class MiraCameraSource(val value: String) {
    FRONT("front"),
    BACK("back"),
    GALLERY("gallery")
}
