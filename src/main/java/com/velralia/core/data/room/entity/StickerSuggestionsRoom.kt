/*
 * Room entity that holds one sticker's suggestion strings for one locale, storing both lists as
 * text columns that StickerSuggestionsRoomKt parses as JSON.
 */
package com.velralia.core.data.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey

/**
 * The composite key allows one row per sticker and locale, and deleting the parent sticker row
 * deletes its suggestions.
 */
@Entity(
    tableName = "sticker_suggestions",
    primaryKeys = ["sticker_id", "locale"],
    foreignKeys = [
        ForeignKey(
            entity = EmojiRoom::class,
            parentColumns = arrayOf("id"),
            childColumns = arrayOf("sticker_id"),
            onDelete = ForeignKey.CASCADE
        )
    ]
)
data class StickerSuggestionsRoom (
    @ColumnInfo(name = "sticker_id", index = true)
    val stickerId: String,

    @ColumnInfo(name = "locale", index = true)
    val locale: String,

    @ColumnInfo(name = "suggestions")
    val suggestions: String,

    @ColumnInfo(name = "suggestions_hidden")
    val suggestionsHidden: String
)
