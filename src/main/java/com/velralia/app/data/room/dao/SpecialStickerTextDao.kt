/*
 * Maps special text strings to stored rows, with insert-if-absent, full clearing and lookup by
 * exact text.
 */
package com.velralia.app.data.room.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.velralia.app.data.room.entity.SpecialStickerTextRoom

@Dao
interface SpecialStickerTextDao {

    /**
     * IGNORE drops an insert that conflicts with a stored row and keeps the existing one.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(specialStickerText: SpecialStickerTextRoom)

    @Query("DELETE FROM special_sticker_text")
    fun delete()

    /**
     * Matches special_text exactly and returns null when nothing matches.
     */
    @Query("SELECT * FROM special_sticker_text WHERE special_text = :specialText")
    fun selectSpecialStickerTextForSpecialText(specialText: String): SpecialStickerTextRoom?

}
