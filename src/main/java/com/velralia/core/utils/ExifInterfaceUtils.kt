/*
 * Reads the EXIF orientation tag from content at a Uri, defaulting to normal when the tag is
 * missing; the stream is closed after reading.
 */
package com.velralia.core.utils

import android.content.Context
import android.net.Uri
import androidx.exifinterface.media.ExifInterface

import kotlin.jvm.JvmStatic

object ExifInterfaceUtils {
    @JvmStatic
    fun orientationFromUri(context: Context, uri: Uri): Int {
        val stream = context.contentResolver.openInputStream(uri)
        return stream!!.use { ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) }
    }
}
