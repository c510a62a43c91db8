/*
 * Maps a font path string to one of the bundled Roboto fonts and loads it as a Typeface. The
 * lookup works by position: the path's index in the string list picks the font resource at the
 * same index. Any failure is logged and returns null.
 */
package com.velralia.app

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import timber.log.Timber

class TypefacesManager(context: Context) {

    private val context = context.applicationContext
    private val typefaces = listOf(
            context.getString(R.string.typeface_path_roboto_light),
            context.getString(R.string.typeface_path_roboto_regular),
            context.getString(R.string.typeface_path_roboto_medium),
            context.getString(R.string.typeface_path_roboto_bold))

    private val typefacesResIds = listOf(
            R.font.roboto_light,
            R.font.roboto_regular,
            R.font.roboto_medium,
            R.font.roboto_bold)

    fun getTypeface(typefacePath: String): Typeface? {
        return try {
            // An unknown path gives index -1, so the list access throws; that exception and any
            // font loading error are both caught below.
            ResourcesCompat.getFont(context, typefacesResIds[typefaces.indexOf(typefacePath)])
        } catch (e: Throwable) {
            Timber.e(e, "Failed to get typeface: '${typefacePath}'.")
            null
        }
    }

}
