/*
 * Holds a sticker pack suggestion as a Room row keyed by the suggestion text itself, so two
 * suggestions with the same text share one row.
 */
package com.velralia.core.data.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.velralia.core.data.StickerPackSuggestion
/**
 * Indexes on category, free flag and share count speed up queries that filter or sort on those
 * columns, at some cost on each insert.
 */
@Entity(
    tableName = "sticker_pack_suggestion",
    indices = [Index("category_id"), Index("is_free"), Index("shares_count")]
)
data class StickerPackSuggestionRoom(@PrimaryKey override val suggestion: String,
                                     override val version: String,
                                     @ColumnInfo(name = "icon_emotion") override val iconEmotion: String,
                                     @ColumnInfo(name = "category_id") override val categoryId: String,
                                     @ColumnInfo(name = "is_free") override val isFree: Boolean,
                                     @ColumnInfo(name = "shares_count") override val sharesCount: Int): StickerPackSuggestion
