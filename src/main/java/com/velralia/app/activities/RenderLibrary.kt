/*
 * Declares a rendering contract: palette icons, templated icons and stickers are drawn at a given
 * square side and written to files, PNG bytes can be post-processed, a suspending initializer
 * takes a cache directory, and a setter loads byte data for a face index with optional asset and
 * palette maps. Most calls both take an output file and return the bytes.
 */
package com.velralia.app.activities

import android.content.Context
import java.io.File

interface RenderLibrary {
    fun renderPaletteIcon(styleName: String?, paletteName:String?, paletteId:Int, squareSide: Int, paletteProbs:Map<Int,Double>, outputFile: File): ByteArray
    /**
     * Unlike renderPaletteIcon, this takes a Context and returns a File instead of accepting an
     * output file and returning bytes.
     */
    fun getPaletteIcon(context: Context, styleName: String?, paletteName: String?, paletteId: Int, squareSide: Int, paletteProbs: Map<Int,Double>): File

    fun renderIcon(
        styleName: String,
        assetName: String,
        templateId: Int,
        squareSide: Int,
        palettesToApply: Map<String?, Int?>?,
        outputFile: File
    ): ByteArray

    /**
     * Both maps default to empty, so callers may pass only the face index and the bytes.
     */
    fun setMsgp(faceIndex: Int, msgp: ByteArray, assets: Map<String?, Int> = emptyMap(), palettes: Map<String?, Int> = emptyMap())

    fun qApplicationStartingUp(): Boolean

    fun renderSticker(
        stickerKey: String,
        locale: String,
        squareSide: Int,
        selectedEmotion: String,
        format: String,
        dynamicData: Map<String, String>?,
        isWatermarkEnabled: Boolean,
        backgroundColor: Int,
        outputFilePath: String
    ): ByteArray

    /**
     * Same as the overload above, except the output is given as a File instead of a path string.
     */
    fun renderSticker(
        stickerKey: String,
        locale: String,
        squareSide: Int,
        selectedEmotion: String,
        format: String,
        dynamicData: Map<String, String>?,
        isWatermarkEnabled: Boolean,
        backgroundColor: Int,
        outputFile: File
    ): ByteArray

    /**
     * Here the background is a Long, while the sticker renderers take an Int backgroundColor.
     */
    fun applyMods(
        pngImageBytes: ByteArray,
        format: String,
        watermark: Boolean,
        background: Long,
        preset: String,
        outputFile: File
    ): ByteArray

    /**
     * Declared suspend, so it can only be called from a coroutine or another suspending function.
     */
    suspend fun initialize(cacheDir: File)
}
