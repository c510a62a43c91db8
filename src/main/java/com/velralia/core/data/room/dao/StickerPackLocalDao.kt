/*
 * Stores locally made sticker packs under a numeric id. The packs of one face style are observed
 * newest first as a Flow, and a single pack can be read or deleted by id.
 */
package com.velralia.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.room.entity.StickerPackLocalRoom
import kotlinx.coroutines.flow.Flow

@Dao
abstract class StickerPackLocalDao {

    /**
     * An id of 0 lets SQLite assign the next one.
     */
    @Insert
    abstract suspend fun insertStickerPack(stickerPack: StickerPackLocalRoom)

    /**
     * Ordered by created_at descending, and emits again whenever sticker_pack_local changes.
     */
    @Query("SELECT * FROM sticker_pack_local WHERE style = :faceStyle ORDER BY created_at DESC")
    abstract fun selectStickerPacksFlow(faceStyle: FaceStyle): Flow<List<StickerPackLocalRoom>>

    /**
     * Returns null when no pack has this id.
     */
    @Query("SELECT * FROM sticker_pack_local WHERE id = :stickerPackId")
    abstract suspend fun selectStickerPackWithId(stickerPackId: Long): StickerPackLocalRoom?

    @Query("DELETE FROM sticker_pack_local WHERE id = :stickerPackId")
    abstract suspend fun deleteStickerPackWithId(stickerPackId: Long)
}
