/*
 * Builds cached sticker image file paths under a base directory, with one subdirectory per emoji
 * id, and can delete that whole tree. Both path methods go through getEmojiImagesPath, whose
 * mkdirs calls create any missing directories, so the returned file's parent exists. LocalEmoji
 * stickers ignore the caller's background and compression and are named with white and format 1.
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

class EmojiImageRepository(
        context: Context,
        private val profileStorage: ProfileStorage
) {

    /**
     * Keeps the application context so that holding this repository does not keep an Activity
     * alive.
     */
    private val context: Context = context.applicationContext

    private fun getAllEmojiImagesPath(): File {
        return PathUtils.getBaseStickerImagePath(context)
                .apply { mkdirs() }
    }

    private fun getEmojiImagesPath(emojiId: String): File {
        return File(getAllEmojiImagesPath(), emojiId)
                .apply { mkdirs() }
    }

    /**
     * A null size is passed through to the display file name helper, and local emojis still use
     * the given size.
     */
    fun getEmojiImagePath(sticker: Sticker, backgroundColor: String, compressionFormat: Int? = null, size: Int? = null): File {
        val stickerFile = if (sticker.emoji is LocalEmoji) {
            // local emojis are always stored on white with compression format 1
            val color = Color.WHITE
            File(
                    getEmojiImagesPath(sticker.emoji.id),
                    sticker.getStickerDisplayFileName(Integer.toHexString(color), 1, size)
            )
        } else {
            File(getEmojiImagesPath(sticker.emoji.id), sticker.getStickerDisplayFileName(backgroundColor, compressionFormat, size))
        }
        return stickerFile
    }

    /**
     * Watermark state is read from ProfileStorage on each call and goes into the name; the local
     * branch passes no size.
     */
    fun getEmojiImageSharePath(sticker: Sticker, compressionFormat: Int, backgroundColor: String, size: Int? = null): File {
        return if (sticker.emoji is LocalEmoji) {
            val color = Color.WHITE
            File(
                    getEmojiImagesPath(sticker.emoji.id),
                    sticker.getStickerShareFileName(1, Integer.toHexString(color), profileStorage.isWatermarkEnabled)
            )
        } else {
            File(
                    getEmojiImagesPath(sticker.emoji.id),
                    sticker.getStickerShareFileName(compressionFormat, backgroundColor, profileStorage.isWatermarkEnabled, size)
            )
        }
    }

    /**
     * Does not recreate the base directory; the next path lookup's mkdirs does that.
     */
    fun deleteAll() = PathUtils.getBaseStickerImagePath(context).deleteRecursivelyQuietly()
}
