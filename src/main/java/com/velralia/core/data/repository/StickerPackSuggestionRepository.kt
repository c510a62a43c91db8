/*
 * Keeps the locally stored sticker pack suggestions in sync with a remote list and exposes them
 * for reading. The sync runs in one Room transaction in three passes. It deletes rows whose
 * suggestion is absent remotely, inserts new ones with a computed version, and rewrites existing
 * ones with a fresh version when their icon emotion or free flag differs. The version is a hash
 * over category, icon emotion, the sorted ids of matching emojis and the free flag. Reads,
 * deletion and share counting pass straight to the DAO.
 */
package com.velralia.core.data.repository

import androidx.room.withTransaction
import com.velralia.core.data.CategoryId
import com.velralia.core.data.RemoteStickerPack
import com.velralia.core.data.StickerPackSuggestion
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.entity.StickerPackSuggestionRoom
import com.velralia.core.utils.MD5Calculator
import kotlinx.coroutines.flow.Flow
import java.security.MessageDigest
import java.util.Locale

class StickerPackSuggestionRepository(
    private val db: MirrorDatabase,
    private val repositoryString: StringRepository
) {
    private val daoStickerPackSuggestion = db.stickerPackSuggestionDao
    /**
     * Every row inserted here gets this category id, and the same id is also hashed into each
     * version.
     */
    private val category = CategoryId.POPULAR.id

    internal suspend fun insertLiveSettingsStickerPacks(remoteStickerPacks: List<RemoteStickerPack>) {
        db.withTransaction {
            // The snapshot is taken once, before any writes, so all three passes compare against
            // the rows present on entry; if two rows shared a suggestion, associateBy keeps the
            // last.
            val existingStickerPacks = daoStickerPackSuggestion.selectStickerPacks().associateBy { it.suggestion }

            // Delete stickerPacks that are not in live settings
            existingStickerPacks.forEach { (key, _) ->
                if (remoteStickerPacks.find { it.suggestion == key } == null) {
                    daoStickerPackSuggestion.deleteStickerPackWithSuggestion(key)
                }
            }

            // Add new stickerPacks from live settings
            val stickerPacksInsert = remoteStickerPacks.filter {
                // A suggestion repeated in the remote list passes this filter once per occurrence,
                // so it yields one insert call each time.
                existingStickerPacks.none { e -> e.key == it.suggestion }
            }.map { airStickerPack ->
                val version = calculateStickerPackWithSuggestionVersion(
                    category = category,
                    iconEmotion = airStickerPack.emotion,
                    suggestion = airStickerPack.suggestion,
                    isFree = airStickerPack.isFree
                )

                StickerPackSuggestionRoom(
                    airStickerPack.suggestion,
                    version,
                    airStickerPack.emotion,
                    category,
                    airStickerPack.isFree,
                    0
                )
            }
            stickerPacksInsert.forEach {
                daoStickerPackSuggestion.insertStickerPackWithSuggestion(it)
            }

            // Update existing stickerPacks if cover emotion or free state changed
            remoteStickerPacks
                .filter { remoteStickerPack ->
                    existingStickerPacks.any { existingStickerPack ->
                        existingStickerPack.key == remoteStickerPack.suggestion
                    }
                }
                .mapNotNull { remoteStickerPack ->
                    val stickerPack = existingStickerPacks[remoteStickerPack.suggestion]

                    // The null branch only guards the map lookup, since the filter above already
                    // kept existing suggestions. A change in emoji_suggestions alone never
                    // refreshes an existing row's version; only emotion or isFree differences do.
                    return@mapNotNull when {
                        stickerPack == null -> null
                        stickerPack.iconEmotion != remoteStickerPack.emotion
                                || stickerPack.isFree != remoteStickerPack.isFree -> {
                            val version = calculateStickerPackWithSuggestionVersion(
                                category = category,
                                iconEmotion = remoteStickerPack.emotion,
                                suggestion = remoteStickerPack.suggestion,
                                isFree = remoteStickerPack.isFree
                            )

                            stickerPack.copy(
                                iconEmotion = remoteStickerPack.emotion,
                                isFree = remoteStickerPack.isFree,
                                version = version
                            )
                        }
                        else -> null
                    }
                }
                .forEach { stickerPack ->
                    daoStickerPackSuggestion.updateStickerPackWithSuggestion(stickerPack)
                }
        }
    }

    /**
     * The getter calls the DAO on every access, so each read of this property yields a new Flow.
     */
    val stickerPacksFlow: Flow<List<StickerPackSuggestion>>
        get() = daoStickerPackSuggestion.selectStickerPacksFlow()

    private fun calculateStickerPackWithSuggestionVersion(
        category: String,
        iconEmotion: String,
        suggestion: String,
        isFree: Boolean
    ): String {

        // The sorted set drops duplicate emoji ids and fixes their order, so the hash does not
        // depend on cursor row order.
        val emojisSet: MutableSet<String> = sortedSetOf()

        db.query("SELECT emoji_id, suggestions FROM emoji_suggestions", emptyArray()).use { cursor ->
            val checkedSuggestion = ",,$suggestion,,"
            while (cursor.moveToNext()) {
                val currentSuggestions = cursor.getString(1)
                if (currentSuggestions.contains(checkedSuggestion)) {
                    emojisSet.add(cursor.getString(0))
                }
            }
        }
        var digest: MessageDigest? = MessageDigest.getInstance("MD5")

        if (digest == null) {
            digest = MessageDigest.getInstance("SHA-1")
        }

        if (digest == null) {
            digest = MessageDigest.getInstance("SHA-256")
        }

        if (digest == null) return "DEVICE IS MISSING DIGEST ALGORITHM. STICKER PACK VERSIONING IS BROKEN."

        // The fields are fed in a fixed order with no separators: category, emotion, each emoji
        // id, then "true" or "false". Any change to this order changes every stored version.
        digest.update(category.toByteArray())
        digest.update(iconEmotion.toByteArray())
        emojisSet.toSortedSet().forEach {
            digest.update(it.toByteArray())
        }
        digest.update(isFree.toString().toByteArray())

        return MD5Calculator.finePrintDigest(digest)
    }

    suspend fun getStickerPackWithSuggestion(suggestion: String): StickerPackSuggestion? {
        return daoStickerPackSuggestion.selectStickerPackWithSuggestion(suggestion)
    }

    suspend fun deleteStickerPacks() {
        daoStickerPackSuggestion.deleteAllStickerPacks()
    }

    suspend fun incrementSharesCounter(stickerPack: StickerPackSuggestion) {
        daoStickerPackSuggestion.incrementSharesCounter(stickerPack.suggestion)
    }

    suspend fun hasStickerPackWithSuggestion(suggestion: String): Boolean {
        return daoStickerPackSuggestion.hasStickerPackWithSuggestion(suggestion)
    }

    fun getStickerPackName(stickerPack: StickerPackSuggestion): String {
        // The resource key is the prefix plus the suggestion lowercased in the default locale, so
        // "Love" looks up whatsapp_sticker_pack_love. When that lookup returns null, the raw
        // suggestion is used as the name.
        return repositoryString.getString("whatsapp_sticker_pack_${stickerPack.suggestion.lowercase(Locale.getDefault())}")
            ?: stickerPack.suggestion
    }
}
