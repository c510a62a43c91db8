/*
 * Resolves and creates the app's cache, files and share directories, using external storage when
 * it is usable and internal storage otherwise. Named subdirectories are built by appending a
 * prefix path to one of these roots and calling mkdirs, so each getter except
 * getPrototypePhotoPath hands back a directory it has just ensured exists.
 */
package com.velralia.core.utils

import android.content.Context
import android.os.Environment
import java.io.File

object PathUtils {

    private const val DATA_CACHE_PREFIX = "/data/v1"
    private const val STICKER_CACHE_PREFIX = "/image/emoji"
    private const val SHARE_PREFIX = "/image/share"
    private const val PATH_EMOJI_CONSTRUCTOR = "$DATA_CACHE_PREFIX/emoji_constructor"
    private const val PATH_EMOJI_CONSTRUCTOR_PROTOTYPE_PHOTOS =
        "$PATH_EMOJI_CONSTRUCTOR/image/photo"

    fun getCacheDir(context: Context): File {
        val outerCacheDir = context.externalCacheDir
        if (outerCacheDir != null && outerCacheDir.canWrite()) {
            outerCacheDir.mkdirs()
            return outerCacheDir
        }

        return context.cacheDir.also(File::mkdirs)
    }

    fun getFilesDir(context: Context): File {
        if (Environment.isExternalStorageEmulated()) {
            return context.filesDir
        }

        val outerFilesDir = context.getExternalFilesDir(null)
        if (outerFilesDir != null && outerFilesDir.canWrite()) {
            outerFilesDir.mkdirs()
            return outerFilesDir
        }

        return context.filesDir
    }

    private fun getBasePathWithPrefix(basePath: File, prefix: String): File {
        // The prefix starts with a slash but is still resolved under basePath, so filesDir plus
        // "/data/v1/image/emoji" gives <filesDir>/data/v1/image/emoji.
        return File(basePath, prefix).also(File::mkdirs)
    }

    fun getBaseStickerImagePath(context: Context): File {
        // Uses context.filesDir directly, so sticker images stay in internal storage even when
        // getFilesDir would choose external storage.
        return getBasePathWithPrefix(context.filesDir, "$DATA_CACHE_PREFIX$STICKER_CACHE_PREFIX")
    }

    fun getShareDir(context: Context): File {
        return getBasePathWithPrefix(getCacheDir(context), "$DATA_CACHE_PREFIX$SHARE_PREFIX")
    }

    fun getPrototypePhotosDir(context: Context): File {
        return getBasePathWithPrefix(
            basePath = getFilesDir(context),
            prefix = PATH_EMOJI_CONSTRUCTOR_PROTOTYPE_PHOTOS
        )
    }

    fun getPrototypePhotoPath(context: Context, photoId: String): File {
        // Only builds the path and does not create the file: photoId "a1" gives
        // <files>/data/v1/emoji_constructor/image/photo/a1.jpg.
        return File(getPrototypePhotosDir(context), String.format("%s.jpg", photoId))
    }

    fun getStoriesPhotoPath(context: Context): File {
        // The share directory from getShareDir lies inside this directory, so clearing shares
        // removes part of this tree.
        return File(getCacheDir(context), DATA_CACHE_PREFIX).also {
            it.mkdirs()
        }
    }

    fun getFaceImagePath(context: Context): File {
        return File(getCacheDir(context), SHARE_PREFIX).also {
            it.mkdirs()
        }
    }
}
