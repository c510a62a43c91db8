/*
 * Feeds Glide a sticker preview stream: loadData downloads the preview file on a background IO
 * scope, wraps it with its length and passes it to the callback, and may schedule a delayed
 * low-priority sharing preload. The loading coroutine and cleanup share the released flag and
 * stored stream under the fetcher's lock, so a stream that finishes after cleanup is closed, not
 * delivered.
 */
package com.velralia.core.glide

import android.content.Context

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.util.ContentLengthInputStream
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerDownloadService
import com.velralia.core.data.Sticker
import com.velralia.core.network.DownloadPriority

import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.di
import org.kodein.di.instance

class StickerDataFetcher(
    context: Context,
    private val sticker: Sticker
) : DataFetcher<InputStream>, DIAware {

    override val di: DI by di(context)

    private val serviceStickerDownload: StickerDownloadService by instance()
    private val profileStorage: ProfileStorage by instance()

    /**
     * SupervisorJob keeps a failed preload from cancelling the download, and the reverse; after
     * cancel the scope launches nothing new.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private var streamEmoji: InputStream? = null

    private var released = false

    override fun getDataClass(): Class<InputStream> {
        return InputStream::class.java
    }

    override fun getDataSource(): DataSource {
        return DataSource.REMOTE
    }

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        coroutineScope.launch {
            try {
                val data = downloadEmojiImage()
                // Checking released and storing the stream as one locked step means cleanup either
                // sees and closes this stream or has already run, so the stream is closed here.
                synchronized(this@StickerDataFetcher) {
                    if (released) {
                        data.close()
                        throw IOException("Fetcher already cleaned up")
                    }
                    streamEmoji = data
                }
                callback.onDataReady(data)
            } catch (e: Throwable) {
                // Any failure, including the released case above, reaches Glide wrapped in an
                // Exception.
                callback.onLoadFailed(Exception(e))
            }
        }

        // If sticker is not animated and is not print quality mode
        // preload this sticker in low priority
        if (!profileStorage.isPrintQualityEnabled && !sticker.emoji.isAnimated) {
            coroutineScope.launch {
                // The 3000 ms delay lets the visible download start first; cancel during the wait
                // skips the preload.
                delay(3000L)

                // Preload sticker
                serviceStickerDownload.preloadStickerSharing(
                    sticker,
                    DownloadPriority.LOWEST.value,
                    1
                )
            }
        }
    }

    private suspend fun downloadEmojiImage(): InputStream {
        val file = serviceStickerDownload.downloadStickerPreview(sticker)

        return ContentLengthInputStream.obtain(FileInputStream(file), file.length())
    }

    override fun cancel() {
        coroutineScope.cancel()
    }

    override fun cleanup() {
        // Uses the same lock as loadData, so closing never interleaves with storing a newly
        // downloaded stream.
        synchronized(this) {
            released = true
            try {
                if (streamEmoji != null) {
                    streamEmoji!!.close()
                }
            } catch (e: IOException) {
                // Ignored
            }
        }
    }
}
