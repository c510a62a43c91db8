/*
 * Builds the File locations for sticker images under the base sticker image directory from
 * PathUtils, using one subdirectory per emoji id and creating directories as they are resolved.
 * The display path and the share path each build a file name from the sticker through
 * getStickerDisplayFileName or getStickerShareFileName. For a LocalEmoji, the white background and
 * format 1 are fixed and the caller's values are ignored. Share names also include the current
 * profileStorage.isWatermarkEnabled flag. deleteAll removes the whole base directory.
 */
package com.velralia.core.data.repository

import android.content.Context
import android.graphics.Color
import com.velralia.core.ProfileStorage
import com.velralia.core.data.LocalEmoji
import com.velralia.core.data.Sticker
import com.velralia.core.data.getStickerDisplayFileName
import com.velralia.core.data.getStickerShareFileName
import com.velralia.core.extension.deleteRecursivelyQuietly
import com.velralia.core.utils.PathUtils
import java.io.File

/**
 * Resolves the file paths of sticker images.
 */
class StickerPathRepository(
    context: Context,
    private val profileStorage: ProfileStorage
) {

    /**
     * Only the application context is kept, so the repository does not hold on to whatever context
     * it was built with.
     */
    private val context = context.applicationContext

    /**
     * mkdirs runs on every call and its result is ignored, so a directory that already exists is
     * fine.
     */
    private fun getAllEmojiImagesPath(): File {
        return PathUtils.getBaseStickerImagePath(context).apply {
            mkdirs()
        }
    }

    /**
     * Path layout is base/emojiId/fileName, so all variants of one emoji share a directory.
     */
    private fun getEmojiImagesPath(emojiId: String): File {
        return File(getAllEmojiImagesPath(), emojiId).apply {
            mkdirs()
        }
    }

    fun getEmojiImagePath(
        sticker: Sticker,
        backgroundColor: String,
        compressionFormat: Int? = null,
        size: Int? = null
    ): File {
        // Both branches resolve the same per-emoji directory, and only the file name below depends
        // on the emoji type.
        return if (sticker.emoji is LocalEmoji) {
            getEmojiImagesPath(sticker.emoji.id)
        } else {
            getEmojiImagesPath(sticker.emoji.id)
        }.let {
            File(
                it,
                if (sticker.emoji is LocalEmoji) {
                    // Local stickers always use a white background and PNG format.
                    sticker.getStickerDisplayFileName(
                        Integer.toHexString(Color.WHITE),
                        1, // PNG
                        size
                    )
                } else {
                    // backgroundColor, compressionFormat and size all reach the name here, so each
                    // combination maps to its own file.
                    sticker.getStickerDisplayFileName(
                        backgroundColor,
                        compressionFormat,
                        size
                    )
                }
            )
        }
    }

    /**
     * Parameter order differs from getEmojiImagePath: compressionFormat comes before
     * backgroundColor here.
     */
    fun getEmojiImageSharePath(
        sticker: Sticker,
        compressionFormat: Int,
        backgroundColor: String,
        size: Int? = null
    ): File {
        return if (sticker.emoji is LocalEmoji) {
            getEmojiImagesPath(sticker.emoji.id)
        } else {
            getEmojiImagesPath(sticker.emoji.id)
        }.let {
            // Color.WHITE is -1, so Integer.toHexString gives "ffffffff" as the local background.
            // The local branch passes no size, so local share names do not vary by size.
            File(
                it,
                if (sticker.emoji is LocalEmoji) {
                    // Local stickers always use a white background and PNG format.
                    sticker.getStickerShareFileName(
                        1, // PNG
                        Integer.toHexString(Color.WHITE),
                        profileStorage.isWatermarkEnabled
                    )
                } else {
                    sticker.getStickerShareFileName(
                        compressionFormat,
                        backgroundColor,
                        profileStorage.isWatermarkEnabled,
                        size
                    )
                }
            )
        }
    }

    /**
     * Any later path call recreates the directories through mkdirs.
     */
    fun deleteAll(): Boolean {
        return PathUtils.getBaseStickerImagePath(context).deleteRecursivelyQuietly()
    }

}
