/*
 * Writes to the local_sticker table: it adds a sticker row, records when that sticker was shared
 * and deletes it, both keyed by its string id.
 */
package com.velralia.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.velralia.core.data.room.entity.LocalEmojiRoom
import java.util.Date

@Dao
abstract class LocalStickerDao {

    @Insert
    abstract suspend fun insertLocalSticker(localSticker: LocalEmojiRoom)

    /**
     * An id with no row updates nothing and raises no error.
     */
    @Query("UPDATE local_sticker SET shared_at = :sharedAt WHERE id = :localStickerId")
    abstract suspend fun updateLocalStickerSharedAt(localStickerId: String, sharedAt: Date)

    @Query("DELETE FROM local_sticker WHERE id = :localStickerId")
    abstract suspend fun deleteLocalSticker(localStickerId: String)
}
