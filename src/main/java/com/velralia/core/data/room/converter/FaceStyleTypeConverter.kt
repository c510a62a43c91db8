package com.velralia.core.data.room.converter

import com.velralia.core.data.FaceStyle

object FaceStyleTypeConverter {

    @JvmStatic
    fun toLocale(faceStyleName: String?): FaceStyle? {
        // A stored name with no matching FaceStyle constant makes valueOf throw
        // IllegalArgumentException.
        return faceStyleName?.let { FaceStyle.valueOf(it) }
    }

    @JvmStatic
    fun toLanguageTag(faceStyle: FaceStyle?): String? {
        return faceStyle?.name
    }
}
