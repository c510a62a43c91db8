/*
 * Names the camera a photo comes from; each constant carries a lowercase string in value.
 */
package com.velralia.app.analytics

enum class MirrorAnalyticsCameraSource(val value: String) {
    FRONT("front"),
    BACK("back"),
    GALLERY("gallery")
}
