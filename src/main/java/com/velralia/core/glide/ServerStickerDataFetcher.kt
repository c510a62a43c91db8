/*
 * Supplies Glide with an InputStream for a sticker image, read from the file that the repository
 * returns for the sticker and size. loadData runs that lookup on a background IO coroutine and
 * reports the outcome through the callback. The coroutine and cleanup() share the stream and the
 * released flag under the instance lock, so a stream that arrives after cleanup is closed rather
 * than handed out. cancel() stops the scope.
 */
package com.velralia.core.glide

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.util.ContentLengthInputStream
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.StickerImageRepository

import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class ServerStickerDataFetcher(
    private val repositoryStickerImage: StickerImageRepository,
    private val sticker: Sticker,
    private val stickerSize: Int
) : DataFetcher<InputStream> {

    /**
     * SupervisorJob keeps one failed child from cancelling the scope, but after cancel() the scope
     * stays cancelled and later launches do not run their bodies.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var streamEmoji: InputStream? = null
    private var released = false

    private suspend fun downloadEmojiImage(): InputStream {
        val file = repositoryStickerImage.getStickerPreviewImageFile(sticker, stickerSize)

        // Passing file.length() lets the wrapper compare the bytes read against the expected size.
        return ContentLengthInputStream.obtain(FileInputStream(file), file.length())
    }

    override fun loadData(
        priority: Priority,
        callback: DataFetcher.DataCallback<in InputStream>
    ) {
        coroutineScope.launch {
            try {
                val stream = downloadEmojiImage()
                // Kept so that cleanup() can close it; closed here if cleanup() already ran
                synchronized(this@ServerStickerDataFetcher) {
                    if (released) {
                        stream.close()
                        throw IOException("Fetcher already cleaned up")
                    }
                    streamEmoji = stream
                }

                callback.onDataReady(stream)
            } catch (error: Throwable) {
                // Every throwable, including the released case above and coroutine cancellation,
                // reaches onLoadFailed wrapped in an Exception.
                callback.onLoadFailed(Exception(error))
            }
        }
    }

    override fun cleanup() {
        synchronized(this) {
            released = true
            try {
                streamEmoji?.close()
            } catch (e: IOException) {}
        }
    }

    override fun cancel() {
        coroutineScope.cancel()
    }

    override fun getDataClass(): Class<InputStream> = InputStream::class.java

    override fun getDataSource(): DataSource = DataSource.REMOTE
}
