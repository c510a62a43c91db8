package com.velralia.core

import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.EmojiImageRepository
import com.velralia.core.network.DownloadPriority
import java.io.File

class StickerDownloadService (
    private val serviceDownloadStickerImage: StickerImageDownloadService,
    private val repositoryEmojiImage: EmojiImageRepository,
    private val profileStorage: ProfileStorage
) {

    /**
     * Download the transparent preview image of the [sticker]
     *
     * @param sticker The sticker
     * @param compressionFormat The compression format of the sticker, if null it is not set on the request
     * @param size Size of the image. If the value is null then it is not set on the request
     * @return The path to downloaded sticker image
     */
    suspend fun downloadStickerPreview(sticker: Sticker, compressionFormat: Int? = null, size: Int? = null): File? {
        return downloadStickerPreview(sticker, true, compressionFormat, size)
    }

    internal suspend fun downloadStickerPreview(sticker: Sticker,
                                                isTransparent: Boolean,
                                                compressionFormat: Int? = null,
                                                size: Int? = null,
                                                priority: DownloadPriority = DownloadPriority.NORMAL): File? {
        // The background string is part of the cache path. Transparent gives "0" and white
        // (0xffffffff as Int, which is -1) gives "ffffffff", so the two variants are cached as
        // separate files.
        val backgroundColor = if (isTransparent) 0 else 0xffffffff.toInt()
        val backgroundColorString = Integer.toHexString(backgroundColor)
        val emojiImagePath = repositoryEmojiImage.getEmojiImagePath(sticker, backgroundColorString, compressionFormat, size)

        // If the file is already on disk it is returned without any network request. The file name
        // encodes background, format and size, so each combination is cached on its own.
        if (!emojiImagePath.exists()) {
            val url = StickerImageUrlBuilder(sticker).apply {
                setBackgroundColor(backgroundColor)
                // Previews never carry a watermark.
                setHasWatermark(false)
                if (size != null) {
                    setSize(size)
                }
                if (compressionFormat != null) {
                    setCompressionFormat(compressionFormat)
                }
            }.build()
            // Animated stickers get the priority value raised by one
            val priorityValue = priority.value + if (sticker.emoji.isAnimated) 1 else 0
            val deferredImage = serviceDownloadStickerImage.download(url, emojiImagePath, priorityValue)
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
    suspend fun downloadStickerSharingImage(sticker: Sticker, priority: Int, compressionFormat: Int): File? {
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
    suspend fun downloadLocalStickerImage(sticker: Sticker): File? {
        // Format 1 with highest priority, on a white background, with no animation and no
        // watermark, whatever the profile setting.
        return downloadStickerSharingImage(sticker, 1, DownloadPriority.HIGHEST.value, false, false, false)
    }

    /**
     * Download image for Instagram stories
     */
    suspend fun downloadInstagramStoriesImage(sticker: Sticker): File? {
        // Same as the local image but with a transparent background.
        return downloadStickerSharingImage(sticker, 1, DownloadPriority.HIGHEST.value, true, false, false)
    }


    suspend fun downloadStickerSharingImage(
        sticker: Sticker,
        priority: Int,
        compressionFormat: Int,
        isTransparent: Boolean
    ): File? {

        // Only formats 1, 2 and 3 are accepted, and only format 2 is requested as animated. The
        // watermark follows the profile setting read at call time.
        return when (compressionFormat) {
            1 -> {
                downloadStickerSharingImage(sticker, 1,
                    priority, isTransparent, false, profileStorage.hasWatermark)
            }
            2 -> {
                downloadStickerSharingImage(sticker, 2,
                    priority, isTransparent, true, profileStorage.hasWatermark)
            }
            3 -> {
                downloadStickerSharingImage(sticker, 3,
                    priority, isTransparent, false, profileStorage.hasWatermark)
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
                                                    hasWatermark: Boolean): File? {
        val imageFormat = compressionFormat
        // Same background encoding as previews. "0" is transparent and "ffffffff" is white, and
        // the string keeps the two share images apart on disk.
        val backgroundColor = if (isTransparent) 0 else 0xffffffff.toInt()
        val backgroundColorString = Integer.toHexString(backgroundColor)
        val emojiImagePath = repositoryEmojiImage.getEmojiImageSharePath(sticker, imageFormat, backgroundColorString)

        return if (!emojiImagePath.exists()) {
            val url = StickerImageUrlBuilder(sticker).apply {
                setBackgroundColor(backgroundColor)
                setHasWatermark(hasWatermark)
                setIsAnimated(isAnimated)
                setCompressionFormat(compressionFormat)
                // Format 3 is always requested at 512 px. Other formats leave the size unset.
                if (compressionFormat == 3) {
                    setSize(512)
                }
            }.build()
            val deferredImage = serviceDownloadStickerImage.download(url, emojiImagePath, priority)
            deferredImage.await()
        } else {
            emojiImagePath
        }
    }

}
