/*
 * Maps FaceStyle enum values to their constant names and back for Room, passing null through; an
 * unknown name makes valueOf throw IllegalArgumentException.
 */
package com.velralia.core.data.room.converter

import androidx.room.TypeConverter
import com.velralia.core.data.FaceStyle

object FaceStyleTypeConverter {

    @JvmStatic
    @TypeConverter
    fun toLocale(faceStyleName: String?): FaceStyle? {
        return faceStyleName?.let { FaceStyle.valueOf(it) }
    }

    @JvmStatic
    @TypeConverter
    fun toLanguageTag(faceStyle: FaceStyle?): String? {
        return faceStyle?.name
    }
}
