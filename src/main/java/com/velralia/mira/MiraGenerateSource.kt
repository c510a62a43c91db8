/*
 * Face generation sources, the camera sources plus contacts, each as a string.
 */
package com.velralia.mira

enum class MiraGenerateSource(val value: String) {
    FRONT("front"),
    BACK("back"),
    GALLERY("gallery"),
    CONTACTS("contacts")
}
