package com.velralia.core.network

import com.velralia.mira.MiraGenerateSource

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
