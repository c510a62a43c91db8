/*
 * Writes bitmaps to files through an auto-closed stream, with JPEG and PNG shortcuts.
 */
package com.velralia.core.extension

import android.graphics.Bitmap
import java.io.File

fun Bitmap.compress(file: File, compressFormat: Bitmap.CompressFormat, quality: Int) {
    // Overwrites the file; use closes the stream even if compressing throws.
    file.outputStream().use { compress(compressFormat, quality, it) }
}

inline fun Bitmap.compressJpg(file: File) = compress(file, Bitmap.CompressFormat.JPEG, 80)

inline fun Bitmap.compressPng(file: File) = compress(file, Bitmap.CompressFormat.PNG, 100)
