/*
 * Models a chosen background image as either a bundled asset named by file name or a file on disk,
 * each carrying the BackgroundImageSource it came from.
 */
package com.velralia.app.feature.characterconstructor.domain

import com.velralia.feature.backgroundselector.BackgroundImageSource
import java.io.File
import java.util.UUID

sealed class BackgroundImage(open val backgroundImageSource: BackgroundImageSource) {

    data class FromAsset(
        val fileName: String,
        override val backgroundImageSource: BackgroundImageSource
    ): BackgroundImage(backgroundImageSource = backgroundImageSource)

    /**
     * The default random UUID makes two FromFile values with the same file and source unequal.
     */
    data class FromFile(
        val file: File,
        override val backgroundImageSource: BackgroundImageSource,
        val uuid: UUID = UUID.randomUUID()
    ): BackgroundImage(backgroundImageSource = backgroundImageSource)

}
