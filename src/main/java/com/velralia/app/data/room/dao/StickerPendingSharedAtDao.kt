/*
 * Holds sticker share times that are waiting to be applied, with an upsert, a full read and a full
 * clear.
 */
package com.velralia.app.data.room.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.velralia.app.data.room.entity.StickerPendingSharedAtRoom

@Dao
abstract class StickerPendingSharedAtDao {

    /**
     * REPLACE keeps one row per conflicting key, and the newest insert wins.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(value: StickerPendingSharedAtRoom)

    @Query("DELETE FROM sticker_pending_shared_at")
    abstract fun deleteAll()

    /**
     * Returns every pending row in one blocking read; nothing is removed until deleteAll runs.
     */
    @Query("SELECT * FROM sticker_pending_shared_at")
    abstract fun selectAll(): List<StickerPendingSharedAtRoom>

}
