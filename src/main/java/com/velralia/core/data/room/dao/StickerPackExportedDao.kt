/*
 * Stores exported sticker packs and reads them back by id or by export target.
 */
package com.velralia.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velralia.core.data.StickerPackExportedTarget
import com.velralia.core.data.room.entity.StickerPackExportedRoom

@Dao
abstract class StickerPackExportedDao {

    /**
     * REPLACE removes any row that clashes with the new one and then inserts it, so writing a pack
     * with a stored id overwrites the old row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertStickerPack(stickerPack: StickerPackExportedRoom)

    /**
     * The id may be null, but `id = NULL` is never true in SQL, so a null id always yields null.
     */
    @Query("SELECT * FROM sticker_pack_exported WHERE id = :stickerPackId")
    abstract suspend fun selectStickerPack(stickerPackId: String?): StickerPackExportedRoom?

    @Query("SELECT * FROM sticker_pack_exported WHERE target = :target")
    abstract suspend fun selectStickerPacks(target: StickerPackExportedTarget): List<StickerPackExportedRoom>
}
