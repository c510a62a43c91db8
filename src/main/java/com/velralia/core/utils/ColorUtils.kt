/*
 * Converts colors between Android color ints and hex strings.
 */
package com.velralia.core.utils

import android.graphics.Color
import androidx.annotation.ColorInt

import kotlin.jvm.JvmStatic

/**
 * Utils for work with [ColorInt].
 */
object ColorUtils {

    /**
     * Convert color int to backend color string
     */
    fun convertColorIntToBackendColorString(@ColorInt color: Int): String {
        // Writes red, green, blue, then alpha as two lowercase hex digits each, so opaque red
        // 0xFFFF0000 becomes ff0000ff.
        return String.format(
                "%02x%02x%02x%02x",
                Color.red(color),
                Color.green(color),
                Color.blue(color),
                Color.alpha(color))
    }

    @JvmStatic
    fun parseCategoryColor(color: String, defaultColor: Int = Color.WHITE): Int {
        // If parseColor rejects the string after the # prefix, defaultColor is returned instead of
        // the exception propagating.
        return try {
            Color.parseColor(String.format("#%s", color))
        } catch (ex: IllegalArgumentException) {
            defaultColor
        }
    }
}
