/*
 * Process-wide in-memory store of emoji prototypes, indexed both by id and by face id, together
 * with the part catalog and the chosen parts for each face. Adding a prototype makes its face the
 * selected one. The getters for the selected avatar read through selectedFaceId and return empty
 * maps when no face is selected. Renames go through EmojiPrototypeRepository and then replace the
 * cached copy. drop resets every field and also deletes the prototype photo directory on disk.
 */
package com.velralia.app

import android.content.Context
import com.velralia.app.data.EmojiPrototype
import com.velralia.app.data.EmojiPrototypeRepository
import com.velralia.app.utils.PathUtils
import com.velralia.app.utils.deleteRecursivelyQuietly

class EmojiTuningStorage private constructor(
    private val context: Context
) {

    companion object {
        private var instance: EmojiTuningStorage? = null

        @JvmStatic
        fun getInstance(context: Context): EmojiTuningStorage {
            // Creation is serialized on the companion, and only the application context is kept,
            // so later callers get the same instance whatever context they pass.
            synchronized(this) {
                if (instance == null) {
                    instance = EmojiTuningStorage(context.applicationContext)
                }
                return instance!!
            }
        }
    }

    private val prototypeIdToPrototype = HashMap<String, EmojiPrototype>()

    /**
     * Holds only prototypes that have a non-null faceId, which is why getPrototypesWithEmojis can
     * list fewer prototypes than getPrototypes.
     */
    private var faceIdToPrototype = HashMap<String, EmojiPrototype>()

    /**
     * Keyed by face id; each value is stored exactly as putParts receives it, replacing any
     * earlier catalog for that face.
     */
    private val parts = HashMap<String, Map<String, Array<EmojiPart>>>()

    var selectedFaceId: String? = null

    /**
     * Face id to a map of part id to the chosen part.
     */
    private val selectedParts = HashMap<String, HashMap<String, EmojiPart>>()

    fun putParts(faceId: String, parts: Map<String, Array<EmojiPart>>) {
        this.parts[faceId] = parts
    }

    fun getPartsForSelectedAvatar(): Map<String, Array<EmojiPart>> =
            selectedFaceId?.let { parts[it] } ?: emptyMap()

    fun getSelectedPartsForSelectedAvatar(): Map<String, EmojiPart> =
            selectedFaceId?.let { selectedParts[it] } ?: emptyMap()

    fun getSelectedParts(faceId: String): Map<String, EmojiPart> =
            selectedParts[faceId] ?: emptyMap()

    fun getPartsForFaceId(faceId: String): Map<String, Array<EmojiPart>>? {
        return parts[faceId]
    }

    fun selectPart(faceId: String, partId: String, part: EmojiPart) {
        // Creates the inner map on the first selection for a face; a later call with the same
        // partId overwrites the earlier choice.
        if (this.selectedParts[faceId] == null) {
            this.selectedParts[faceId] = HashMap<String, EmojiPart>()
        }
        this.selectedParts[faceId]?.put(partId, part)
    }

    fun addEmojiPrototype(prototype: EmojiPrototype) {
        prototypeIdToPrototype[prototype.id] = prototype
        prototype.faceId?.let {
            faceIdToPrototype[it] = prototype
        }
        // Runs even when faceId is null, which clears the current selection.
        selectedFaceId = prototype.faceId
    }

    fun getPrototypes(): List<EmojiPrototype> {
        // Newest first by createdAt.
        return prototypeIdToPrototype.values.toList().sortedByDescending { it.createdAt }
    }

    fun getPrototypesWithEmojis(): List<EmojiPrototype> {
        return faceIdToPrototype.values.toList().sortedByDescending { it.createdAt }
    }

    fun getAvatarWithFaceId(faceId: String?): EmojiPrototype? {
        return if (faceId != null) faceIdToPrototype[faceId] else null
    }

    /**
     * Unlike addEmojiPrototype, this leaves selectedFaceId unchanged.
     */
    fun updatePrototype(prototype: EmojiPrototype) {
        prototypeIdToPrototype[prototype.id] = prototype
        prototype.faceId?.let {
            faceIdToPrototype[it] = prototype
        }
    }

    fun removePrototype(prototype: EmojiPrototype) {
        prototypeIdToPrototype.remove(prototype.id)
        // selectedFaceId is not cleared, so if the removed face was selected, getSelectedPrototype
        // then returns null.
        prototype.faceId?.let { faceIdToPrototype.remove(it) }
    }

    fun getSelectedPrototype(): EmojiPrototype? {
        return selectedFaceId?.let { faceIdToPrototype[it] }
    }

    fun getName(faceId: String): String? {
        return getAvatarWithFaceId(faceId)?.name
    }

    /**
     * Does nothing when no prototype has this faceId; a null name is passed on to the repository
     * as is.
     */
    fun setName(faceId: String, name: String?) {
        val previousPrototype = getAvatarWithFaceId(faceId)
        previousPrototype?.let {
            val newPrototype = EmojiPrototypeRepository.getInstance(context).updatePrototype(it, name)
            updatePrototype(newPrototype)
        }
    }

    fun drop() {
        isFriendmoji = false
        prototypeIdToPrototype.clear()
        faceIdToPrototype.clear()
        parts.clear()
        selectedFaceId = null
        selectedParts.clear()

        // The photos on disk are removed as well as the in-memory state.
        val prototypePhotosDir = PathUtils.getPrototypePhotosDir(context)
        prototypePhotosDir.deleteRecursivelyQuietly()
    }

    // Friendmoji

    var isFriendmoji = false

    var partsSectionsOrder: Map<String, Int>? = null
}
