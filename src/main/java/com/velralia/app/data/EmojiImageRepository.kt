/*
 * Maps localized emojis to image files under a base sticker directory, creating folders on demand,
 * and deletes that whole tree asynchronously. One lazily created instance, guarded by a lock,
 * keeps only the application context. Display and share paths use the same per-emoji folder and
 * differ only in file name.
 */
package com.velralia.app.data

import android.content.Context

import com.velralia.app.utils.PathUtils
import com.velralia.app.utils.deleteRecursivelyQuietly
import com.velralia.app.utils.toSimpleLanguageTag

import io.reactivex.Completable
import io.reactivex.CompletableOnSubscribe
import io.reactivex.schedulers.Schedulers

import java.io.File

import timber.log.Timber

class EmojiImageRepository private constructor(context: Context) {

    companion object {
        private var instance: EmojiImageRepository? = null

        @JvmStatic
        fun getInstance(context: Context): EmojiImageRepository {
            // Locking on the companion makes the null check and creation atomic, so concurrent
            // first calls still get one instance; later calls ignore their context argument.
            synchronized(this@Companion) {
                if (instance == null) {
                    instance = EmojiImageRepository(context)
                }
                return instance!!
            }
        }
    }

    /**
     * The application context is kept so the long-lived singleton holds no activity.
     */
    private val context: Context = context.applicationContext

    /**
     * Computed on every access, so the base directory is re-created if it was removed, for example
     * after deleteAll.
     */
    private val allEmojiImagesPath: File
        get() {
            val result = PathUtils.getBaseStickerImagePath(context)
            result.mkdirs()
            return result
        }

    /**
     * Each emoji gets a subfolder named by its id, created before the file path is built.
     */
    private fun getEmojiImagesPath(emojiId: String, locale: String): File {
        val result = File(allEmojiImagesPath, emojiId)
        result.mkdirs()
        return result
    }

    fun getEmojiImagePath(sticker: LocalizedEmoji): File {
        return File(
            getEmojiImagesPath(
                sticker.sticker.id,
                sticker.locale.toSimpleLanguageTag()
            ), sticker.stickerDisplayFileName
        )
    }

    fun getEmojiImageSharePath(sticker: LocalizedEmoji, isAnimated: Boolean): File {
        return File(
            getEmojiImagesPath(sticker.sticker.id, sticker.locale.toSimpleLanguageTag()),
            sticker.getStickerShareFileName(isAnimated)
        )
    }

    /**
     * Checks only the display file, not either share file.
     */
    fun isEmojiImageExists(sticker: LocalizedEmoji): Boolean {
        return getEmojiImagePath(sticker).exists()
    }

    fun deleteAll(): Completable {
        return Completable.create(CompletableOnSubscribe { emitter ->
            PathUtils.getBaseStickerImagePath(context)
                .deleteRecursivelyQuietly()
            emitter.onComplete()
        })
            .subscribeOn(Schedulers.io())
            .onErrorComplete { throwable ->
                Timber.d(throwable)
                return@onErrorComplete true
            }
    }

}
