/*
 * Room entity that stores suggestion text per emoji and locale under a composite primary key. The
 * foreign key to the emoji table cascades, so deleting an emoji row also deletes all of its
 * suggestion rows. The emoji id index lets that foreign key be checked without a full table scan.
 */
package com.velralia.core.data.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import java.util.Locale

/**
 * One row per emoji and locale pair. Both text columns hold items joined by ",,", which the
 * extension properties split back into lists.
 */
@Entity(
    tableName = EmojiSuggestionsTable.TABLE_NAME,
    primaryKeys = [EmojiSuggestionsTable.COLUMN_EMOJI_ID, EmojiSuggestionsTable.COLUMN_LOCALE],
    foreignKeys = [
        ForeignKey(
            entity = EmojiRoom::class,
            parentColumns = [EmojiTable.COLUMN_ID],
            childColumns = [EmojiSuggestionsTable.COLUMN_EMOJI_ID],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index(EmojiSuggestionsTable.COLUMN_EMOJI_ID), Index(EmojiSuggestionsTable.COLUMN_LOCALE)],
)
/**
 * Neither text column can be null, and an empty string still splits into one empty entry in the
 * list properties.
 */
data class EmojiSuggestionsRoom(
    @ColumnInfo(name = EmojiSuggestionsTable.COLUMN_EMOJI_ID)
    val emojiId: String,

    @ColumnInfo(name = EmojiSuggestionsTable.COLUMN_LOCALE)
    val locale: Locale,

    @ColumnInfo(name = EmojiSuggestionsTable.COLUMN_SUGGESTIONS)
    val suggestions: String,

    @ColumnInfo(name = EmojiSuggestionsTable.COLUMN_SUGGESTIONS_HIDDEN)
    val suggestionsHidden: String,
)
