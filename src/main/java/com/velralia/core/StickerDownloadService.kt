package com.velralia.core

import com.velralia.core.data.LocalEmoji
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.StickerImageUrlRepository
import com.velralia.core.data.repository.StickerPathRepository
import com.velralia.core.network.DownloadPriority
import java.io.File

class StickerDownloadService (
    private val imageDownloadService: StickerImageDownloadService,
    private val stickerPathRepository: StickerPathRepository,
    private val profileStorage: ProfileStorage,
    private val stickerImageUrlRepository: StickerImageUrlRepository
) {

    /**
     * Download the transparent preview image of the [sticker]
     *
     * @param sticker The sticker
     * @param compressionFormat The compression format of the sticker, if null it is not set on the request
     * @param size Size of the image. If the value is null then it is not set on the request
     * @return The path to downloaded sticker image
     */
    suspend fun downloadStickerPreview(sticker: Sticker, compressionFormat: Int? = null, size: Int? = null): File {
        return downloadStickerPreview(sticker, true, compressionFormat, size)
    }

    internal suspend fun downloadStickerPreview(sticker: Sticker,
                                                isTransparent: Boolean,
                                                compressionFormat: Int? = null,
                                                size: Int? = null,
                                                priority: DownloadPriority = DownloadPriority.NORMAL): File {
        // A local sticker is made on the device, so the server has no image of it: at any size
        // its image is the file that createLocalStickerWork wrote at its display path.
        if (sticker.emoji is LocalEmoji) return stickerPathRepository.getEmojiImagePath(sticker, "")
        // The background string is part of the cache path. Transparent gives "0" and white
        // (0xffffffff as Int, which is -1) gives "ffffffff", so the two variants are cached as
        // separate files.
        val backgroundColor = if (isTransparent) 0 else 0xffffffff.toInt()
        val backgroundColorString = Integer.toHexString(backgroundColor)
        val emojiImagePath = stickerPathRepository.getEmojiImagePath(sticker, backgroundColorString, compressionFormat, size)

        // If the file is already on disk it is returned without any network request. The file name
        // encodes background, format and size, so each combination is cached on its own.
        if (!emojiImagePath.exists()) {
            val url = stickerImageUrlRepository.getStickerImageUrl(
                sticker,
                compressionFormat = compressionFormat,
                // Previews never carry a watermark.
                hasWatermark = false,
                backgroundColor = backgroundColor,
                size = size
            )
            // Animated stickers get the priority value raised by one
            val priorityValue = priority.value + if (sticker.emoji.isAnimated) 1 else 0
            val deferredImage = imageDownloadService.download(url, emojiImagePath, priorityValue)
            return deferredImage.await()
        } else {
            return emojiImagePath
        }
    }

    /**
     * Download sticker share image
     *
     * @param sticker The sticker
     * @param priority The priority of the download process in the downloads queue
     * @param compressionFormat The compression format of the sticker
     * @return The path to downloaded sticker image
     */
    suspend fun downloadStickerSharingImage(sticker: Sticker, priority: Int, compressionFormat: Int): File {
        // Public share downloads always use a white background.
        return downloadStickerSharingImage(sticker, priority, compressionFormat, false)
    }

    suspend fun preloadStickerSharing(sticker: Sticker, priority: Int, compressionFormat: Int) {
        // Any failure is swallowed, so preloading never throws to the caller.
        try {
            downloadStickerSharingImage(sticker, priority, compressionFormat)
        } catch (ignore: Throwable) {
        }
    }

    suspend fun preloadStickerPreview(sticker: Sticker, compressionFormat: Int? = null, size: Int? = null) {
        // Preloads use the lowest queue priority and the same transparent cache file as previews.
        try {
            downloadStickerPreview(sticker, true, compressionFormat, size, DownloadPriority.LOWEST)
        } catch (ignore: Throwable) {}
    }

    /**
     * Download local sticker image
     */
    suspend fun downloadLocalStickerImage(sticker: Sticker): File {
        // Format 1 with highest priority, on a white background, with no animation and no
        // watermark, whatever the profile setting.
        return downloadStickerSharingImage(sticker, 1, DownloadPriority.HIGHEST.value, false, false, false)
    }

    /**
     * Download image for Instagram stories
     */
    suspend fun downloadInstagramStoriesImage(sticker: Sticker, size: Int? = null): File {
        // Same as the local image but with a transparent background.
        return downloadStickerSharingImage(sticker, 1, DownloadPriority.HIGHEST.value, true, false, false, size)
    }


    suspend fun downloadStickerSharingImage(
        sticker: Sticker,
        priority: Int,
        compressionFormat: Int,
        isTransparent: Boolean,
        hasWatermark: Boolean? = null,
        size: Int? = null
    ): File {

        // Only formats 1, 2 and 3 are accepted, and only format 2 is requested as animated. Without
        // hasWatermark, the watermark follows the profile setting read at call time.
        val watermark = hasWatermark ?: profileStorage.isWatermarkEnabled
        return when (compressionFormat) {
            1 -> {
                downloadStickerSharingImage(sticker, 1,
                    priority, isTransparent, false, watermark, size)
            }
            2 -> {
                downloadStickerSharingImage(sticker, 2,
                    priority, isTransparent, true, watermark, size)
            }
            3 -> {
                downloadStickerSharingImage(sticker, 3,
                    priority, isTransparent, false, watermark, size)
            }
            else -> {
                throw IllegalArgumentException("Wrong compression format: $compressionFormat")
            }
        }
    }


    private suspend fun downloadStickerSharingImage(sticker: Sticker,
                                                    compressionFormat: Int,
                                                    priority: Int,
                                                    isTransparent: Boolean,
                                                    isAnimated: Boolean,
                                                    hasWatermark: Boolean,
                                                    size: Int? = null): File {
        // As for previews, a local sticker's image is the file that createLocalStickerWork wrote at
        // its display path.
        if (sticker.emoji is LocalEmoji) return stickerPathRepository.getEmojiImagePath(sticker, "")
        val imageFormat = compressionFormat
        // Same background encoding as previews. "0" is transparent and "ffffffff" is white, and
        // the string keeps the two share images apart on disk.
        val backgroundColor = if (isTransparent) 0 else 0xffffffff.toInt()
        val backgroundColorString = Integer.toHexString(backgroundColor)
        val emojiImagePath = stickerPathRepository.getEmojiImageSharePath(sticker, imageFormat, backgroundColorString, size)

        return if (!emojiImagePath.exists()) {
            val url = stickerImageUrlRepository.getStickerImageUrl(
                sticker,
                isAnimated = isAnimated,
                compressionFormat = compressionFormat,
                hasWatermark = hasWatermark,
                backgroundColor = backgroundColor,
                // Format 3 is requested at 512 px unless a size is given. Other formats leave the
                // size unset.
                size = size ?: if (compressionFormat == 3) 512 else null
            )
            val deferredImage = imageDownloadService.download(url, emojiImagePath, priority)
            deferredImage.await()
        } else {
            emojiImagePath
        }
    }

}
