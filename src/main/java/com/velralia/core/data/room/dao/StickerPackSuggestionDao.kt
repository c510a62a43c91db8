/*
 * Keeps sticker packs linked to a suggestion text, along with a shares count. Single rows are
 * found, checked, deleted and counted by that suggestion value. The whole table can be read once,
 * observed as a Flow or cleared.
 */
package com.velralia.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.velralia.core.data.room.entity.StickerPackSuggestionRoom
import kotlinx.coroutines.flow.Flow

@Dao
abstract class StickerPackSuggestionDao {

    /**
     * Uses the default ABORT strategy, so inserting a row whose primary key is already stored
     * throws.
     */
    @Insert
    abstract suspend fun insertStickerPackWithSuggestion(stickerPack: StickerPackSuggestionRoom)

    @Update
    abstract suspend fun updateStickerPackWithSuggestion(stickerPack: StickerPackSuggestionRoom)

    /**
     * A one-shot read. selectStickerPacksFlow runs the same query but emits again after every
     * change to the table.
     */
    @Query("SELECT * FROM sticker_pack_suggestion")
    abstract suspend fun selectStickerPacks(): List<StickerPackSuggestionRoom>

    @Query("SELECT * FROM sticker_pack_suggestion")
    abstract fun selectStickerPacksFlow(): Flow<List<StickerPackSuggestionRoom>>

    @Query("SELECT * FROM sticker_pack_suggestion WHERE suggestion = :suggestion")
    abstract suspend fun selectStickerPackWithSuggestion(suggestion: String): StickerPackSuggestionRoom?

    @Query("SELECT EXISTS (SELECT * FROM sticker_pack_suggestion WHERE suggestion = :suggestion)")
    abstract suspend fun hasStickerPackWithSuggestion(suggestion: String?): Boolean

    /**
     * Removes every row with this suggestion, and none if it is absent.
     */
    @Query("DELETE FROM sticker_pack_suggestion WHERE suggestion = :suggestion")
    abstract suspend fun deleteStickerPackWithSuggestion(suggestion: String)

    /**
     * Empties the table. Collectors of selectStickerPacksFlow then receive an empty list.
     */
    @Query("DELETE FROM sticker_pack_suggestion")
    abstract suspend fun deleteAllStickerPacks()

    /**
     * The addition happens in SQL, so no read and write-back is needed. For example, shares_count
     * 4 becomes 5. An unknown suggestion changes no row.
     */
    @Query("UPDATE sticker_pack_suggestion SET shares_count = shares_count + 1 WHERE suggestion = :suggestion")
    abstract suspend fun incrementSharesCounter(suggestion: String)
}
