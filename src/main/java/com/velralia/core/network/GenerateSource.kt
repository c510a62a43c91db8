package com.velralia.core.network

import com.velralia.mira.MiraGenerateSource

/**
 * Where the photo for /api/generate came from; value is sent as the source query parameter.
 */
enum class GenerateSource(val value: String) {
    FRONT("front"),
    BACK("back"),
    GALLERY("gallery"),
    CONTACTS("contacts")
}

/**
 * Same-named one-to-one mapping; a new source must be added here.
 */
val GenerateSource.mira: MiraGenerateSource
    get() = when (this) {
        GenerateSource.FRONT -> MiraGenerateSource.FRONT
        GenerateSource.BACK -> MiraGenerateSource.BACK
        GenerateSource.GALLERY -> MiraGenerateSource.GALLERY
        GenerateSource.CONTACTS -> MiraGenerateSource.CONTACTS
    }
