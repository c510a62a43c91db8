/*
 * Keeps a process-wide, in-memory registry of emoji prototypes, indexed both by prototype id and
 * by face id, and tracks a selected face id. A single instance is created lazily under a lock and
 * bound to the application context. drop() clears both indexes and the selection and deletes the
 * prototype photo directory on disk.
 */
package com.velralia.app

import android.content.Context

import com.velralia.app.data.EmojiPrototype
import com.velralia.app.utils.PathUtils
import com.velralia.app.utils.deleteRecursivelyQuietly

class StickerPrototypeStorage private constructor(private val context: Context) {

    private val prototypeIdToPrototype = HashMap<String, EmojiPrototype>()
    private var faceIdToPrototype = HashMap<String, EmojiPrototype>()
    var selectedFaceId: String? = null
    /**
     * The list is rebuilt on each read and sorted with the newest createdAt first, so callers get
     * a snapshot rather than a live view.
     */
    val prototypes: List<EmojiPrototype>
        get() = prototypeIdToPrototype.values.toList().sortedByDescending { it.createdAt }

    var isFriendmoji: Boolean = false
        private set

    fun addEmojiPrototype(prototype: EmojiPrototype) {
        prototypeIdToPrototype[prototype.id] = prototype
        prototype.faceId?.let { faceId -> faceIdToPrototype[faceId] = prototype }
        // The selection follows the most recently added prototype; a prototype without a face id
        // resets it to null.
        selectedFaceId = prototype.faceId
    }

    /**
     * A null face id returns null without a lookup.
     */
    fun getAvatarWithFaceId(faceId: String?): EmojiPrototype? = faceId?.let { faceIdToPrototype[it] }

    /**
     * Unlike addEmojiPrototype, this call leaves selectedFaceId unchanged.
     */
    fun updatePrototype(prototype: EmojiPrototype) {
        prototypeIdToPrototype[prototype.id] = prototype
        prototype.faceId?.let { faceId -> faceIdToPrototype[faceId] = prototype }
    }

    fun removePrototype(prototype: EmojiPrototype) {
        prototypeIdToPrototype.remove(prototype.id)
        // The face index entry is removed using the face id of the given prototype, not that of
        // the stored copy.
        prototype.faceId?.let { faceId -> faceIdToPrototype.remove(faceId) }
    }

    fun drop() {
        prototypeIdToPrototype.clear()
        faceIdToPrototype.clear()
        selectedFaceId = null
        PathUtils.getPrototypePhotosDir(context).deleteRecursivelyQuietly()
    }

    companion object {
        private var instance: StickerPrototypeStorage? = null

        @JvmStatic
        fun getInstance(context: Context) =
                synchronized(this) {
                    if (instance == null) {
                        // Only the application context is kept, so the singleton holds no
                        // reference to the caller's context.
                        instance = StickerPrototypeStorage(context.applicationContext)
                    }

                    return@synchronized instance!!
                }
    }
}
