/*
 * Stores the emojis of exported sticker packs, where the is_icon column splits each pack's rows
 * into icon rows and ordinary emojis. Lookups go by pack id together with the icon flag or an
 * emotion.
 */
package com.velralia.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velralia.core.data.room.entity.StickerPackExportedEmojiRoom

@Dao
abstract class StickerPackExportedEmojiDao {

    /**
     * A pk of 0 lets SQLite assign the next one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertEmoji(iconWhatsApp: StickerPackExportedEmojiRoom)

    /**
     * is_icon = 0 leaves out icon rows, so an empty list means no ordinary emojis are stored for
     * that pack.
     */
    @Query("SELECT * FROM sticker_pack_exported_emoji WHERE sticker_pack_id = :stickerPackId AND is_icon = 0")
    abstract suspend fun selectEmojis(stickerPackId: String): List<StickerPackExportedEmojiRoom>

    /**
     * Returns null when the pack has no icon row.
     */
    @Query("SELECT * FROM sticker_pack_exported_emoji WHERE sticker_pack_id = :stickerPackId AND is_icon = 1")
    abstract suspend fun selectIcon(stickerPackId: String): StickerPackExportedEmojiRoom?

    @Query("SELECT * FROM sticker_pack_exported_emoji WHERE sticker_pack_id = :stickerPackId AND emotion = :emotion")
    abstract suspend fun selectEmojiWithEmotion(stickerPackId: String, emotion: String): StickerPackExportedEmojiRoom?
}
