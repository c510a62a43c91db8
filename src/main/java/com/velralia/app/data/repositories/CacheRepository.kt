/*
 * Clears stored sticker files, the share directory and the image loader's disk and memory caches
 * in one suspend call.
 */
package com.velralia.app.data.repositories

import android.content.Context
import com.velralia.app.utils.GlideUtils
import com.velralia.core.data.repository.StickerPathRepository
import com.velralia.core.utils.StickerShareUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CacheRepository(private val context: Context, private val repositoryStickerPath: StickerPathRepository) {

    @Deprecated(message = "Cache cleanup as part of app logic is a bad practice. Remove.")
    suspend fun cleanupCaches() {
        // The steps do file work, so they run on the IO dispatcher rather than the caller's
        // thread; if one throws, the later ones are skipped and the error reaches the caller.
        withContext(Dispatchers.IO) {
            repositoryStickerPath.deleteAll()

            StickerShareUtils.clearShareDir(context)
            GlideUtils.clearDiskAndMemoryCache(context)
        }
    }
}
