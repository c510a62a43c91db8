/*
 * Loads a sticker's preview image for Glide as a stream, using a download service obtained through
 * Kodein. loadData starts the download on an IO coroutine scope and hands Glide either the stream
 * or a wrapped failure, and it also queues background sharing preloads. cleanup and
 * downloadEmojiImage lock the fetcher and share a released flag, so a stream opened after cleanup
 * is closed instead of kept. cancel cancels the parent job, which stops every coroutine launched
 * here.
 */
package com.bumptech.glide

import android.content.Context
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.util.ContentLengthInputStream
import com.velralia.app.StickerDownloadService
import com.velralia.core.data.Sticker
import com.velralia.core.network.DownloadPriority
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

class MirrorGlideLocalizedEmojiDataFetcher(
    context: Context,
    private val sticker: Sticker
) : DataFetcher<InputStream>, KodeinAware {

    override val kodein by kodein(context)

    private val serviceStickerDownload: StickerDownloadService by instance()

    /**
     * A SupervisorJob keeps a failing preload from cancelling the download or the other preloads.
     */
    private val disposeBag = SupervisorJob()

    private val coroutineScope = CoroutineScope(disposeBag + Dispatchers.IO)

    private var streamEmoji: InputStream? = null

    /**
     * cleanup sets this under the fetcher's lock, and downloadEmojiImage reads it under the same
     * lock.
     */
    private var released = false

    override fun getDataClass(): Class<InputStream> {
        return InputStream::class.java
    }

    override fun getDataSource(): DataSource {
        return DataSource.REMOTE
    }

    /**
     * The close happens under the lock, so it cannot run at the same moment as downloadEmojiImage
     * storing a new stream.
     */
    override fun cleanup() {
        synchronized(this) {
            released = true
            try {
                streamEmoji?.close()
            } catch (ignore: IOException) {
                // Ignore
            }
        }
    }

    override fun cancel() {
        disposeBag.cancel()
    }

    override fun loadData(priority: com.bumptech.glide.Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        coroutineScope.launch {
            try {
                callback.onDataReady(downloadEmojiImage())
            } catch (ex: Throwable) {
                callback.onLoadFailed(Exception(ex))
            }
        }
        // An animated sticker gets an extra preload with argument 2 besides the argument-1 one
        // below. Both run at lowest priority and never report to Glide.
        if (sticker.emoji.isAnimated) {
            // Preload sticker sharing in the background
            coroutineScope.launch {
                serviceStickerDownload.preloadStickerSharing(
                    sticker,
                    DownloadPriority.LOWEST.value, 2
                )
            }
        }

        // Preload sticker sharing in the background
        coroutineScope.launch {
            serviceStickerDownload.preloadStickerSharing(sticker, DownloadPriority.LOWEST.value, 1)
        }
    }

    private suspend fun downloadEmojiImage(): InputStream {
        val file = serviceStickerDownload.downloadStickerPreview(sticker)

        // The wrapper carries the file's length, so readers know the content size up front.
        val stream = ContentLengthInputStream.obtain(FileInputStream(file), file.length())
        synchronized(this) {
            // If cleanup ran while the file was downloading, the new stream is closed at once and
            // the load fails.
            if (released) {
                stream.close()
                throw IOException("Fetcher already cleaned up")
            }
            streamEmoji = stream
        }

        return stream
    }


}
