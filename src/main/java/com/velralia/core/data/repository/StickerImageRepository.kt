/*
 * Resolves sticker images to local files for preview and sharing. Preview requests first look up a
 * cached file through the path repository and call the download service only when that file is
 * missing or empty, counting the download for stickers flagged for special analytics. Sharing
 * requests always go to the download service; the short overload takes transparency from the
 * stored profile setting.
 */
package com.velralia.core.data.repository

import android.graphics.Color
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerDownloadService
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import java.io.File

class StickerImageRepository(
    private val serviceStickerDownload: StickerDownloadService,
    private val profileStorage: ProfileStorage,
    private val stickerImageAnalytics: StickerImageAnalytics,
    private val repositoryStickerPath: StickerPathRepository
) {

    /**
     * Hex text of the transparent color int, computed once and used as the background part of the
     * preview cache lookup.
     */
    private val previewBackgroundColorHex = Color.TRANSPARENT.toString(16)

    suspend fun getStickerPreviewImageFile(sticker: Sticker, size: Int? = null): File {
        val cachedFile = repositoryStickerPath.getEmojiImagePath(
            sticker,
            previewBackgroundColorHex,
            1,
            size
        )

        // A zero-length file counts as a miss, so an empty file is downloaded again rather than
        // returned.
        if (cachedFile.exists() && cachedFile.length() > 0) {
            return cachedFile
        }

        val stickerImageFile = serviceStickerDownload.downloadStickerPreview(
            sticker,
            size = size
        )

        // The count is taken only on the download path, so cache hits never increment the
        // analytics counter.
        if (sticker is StickerData && sticker.isSpecialAnalyticsEnabled) {
            stickerImageAnalytics.incrementDownloadedStickersCount()
        }

        return stickerImageFile
    }

    suspend fun getStickerSharingImageFile(
        sticker: Sticker,
        priority: Int,
        compressionFormat: Int
    ): File {
        // Reads transparency from the profile setting at call time, passes a null size and leaves
        // hasWatermark at its null default.
        return getStickerSharingImageFile(
            sticker,
            priority,
            compressionFormat,
            profileStorage.isTransparentBackgroundEnabled,
            null
        )
    }

    suspend fun getStickerSharingImageFile(
        sticker: Sticker,
        priority: Int,
        compressionFormat: Int,
        isTransparent: Boolean,
        size: Int? = null,
        hasWatermark: Boolean? = null
    ): File {
        val img = serviceStickerDownload.downloadStickerSharingImage(
            sticker = sticker,
            priority = priority,
            compressionFormat = compressionFormat,
            isTransparent = isTransparent,
            hasWatermark = hasWatermark,
            size = size
        )

        return img
    }

}
