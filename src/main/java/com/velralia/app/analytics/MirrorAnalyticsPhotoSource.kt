/*
 * Lists photo origins; the two camera entries hold the same strings, back and front, as the camera
 * source enum.
 */
package com.velralia.app.analytics

enum class MirrorAnalyticsPhotoSource(val value: String) {
    CAMERA_BACK("back"),
    CAMERA_FRONT("front"),
    GALLERY("gallery")
}
