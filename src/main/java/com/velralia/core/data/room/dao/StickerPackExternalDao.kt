/*
 * Stores sticker packs keyed by string id. With REPLACE on insert, writing an existing id
 * overwrites its row. Packs of one face style are observed newest first as a Flow, and a single
 * pack can be read, checked for or deleted by id.
 */
package com.velralia.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.room.entity.StickerPackExternalRoom
import kotlinx.coroutines.flow.Flow

@Dao
abstract class StickerPackExternalDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertStickerPack(stickerPack: StickerPackExternalRoom)

    /**
     * Sorted by created_at descending, so the newest pack comes first. The Flow runs the query
     * again and emits a new list whenever sticker_pack_external changes.
     */
    @Query("SELECT * FROM sticker_pack_external WHERE style = :faceStyle ORDER BY created_at DESC")
    abstract fun selectStickerPacksFlow(faceStyle: FaceStyle): Flow<List<StickerPackExternalRoom>>

    /**
     * Returns null when no pack has this id.
     */
    @Query("SELECT * FROM sticker_pack_external WHERE id = :stickerPackId")
    abstract suspend fun selectStickerPackWithId(stickerPackId: String): StickerPackExternalRoom?

    @Query("SELECT EXISTS(SELECT * FROM sticker_pack_external WHERE id = :stickerPackId)")
    abstract suspend fun hasStickerPack(stickerPackId: String): Boolean

    /**
     * Deleting an id that is not stored changes nothing and raises no error.
     */
    @Query("DELETE FROM sticker_pack_external WHERE id = :stickerPackId")
    abstract suspend fun deleteStickerPackWithId(stickerPackId: String)
}
