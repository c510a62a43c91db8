/*
 * Clears Glide's memory and disk caches, each on the dispatcher it needs.
 */
package com.velralia.app.utils

import android.content.Context
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object GlideUtils {

    suspend fun clearDiskAndMemoryCache(context: Context) {
        val glide = Glide.get(context)
        // Glide requires clearMemory on the main thread and clearDiskCache off it, so each runs
        // under its own dispatcher.
        withContext(Dispatchers.Main) {
            glide.clearMemory()
        }
        withContext(Dispatchers.IO) {
            glide.clearDiskCache()
        }
    }

}
