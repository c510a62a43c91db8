/*
 * Links stickers to suggestions many-to-many: each row pairs one sticker id with one suggestion
 * id. Under the foreign keys, both parent rows must exist before a link row can be inserted.
 */
package com.velralia.app.data.room.entity

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.ForeignKey

/**
 * The composite primary key rejects a duplicate pair. CASCADE deletes a link when either its
 * sticker or its suggestion is deleted.
 */
@Entity(
        tableName = "sticker_to_suggestion",
        primaryKeys = ["sticker_id", "suggestion_id"],
        foreignKeys = [
            ForeignKey(
                    entity = StickerRoom::class,
                    parentColumns = ["id"],
                    childColumns = ["sticker_id"],
                    onDelete = ForeignKey.CASCADE
            ),
            ForeignKey(
                    entity = SuggestionRoom::class,
                    parentColumns = ["id"],
                    childColumns = ["suggestion_id"],
                    onDelete = ForeignKey.CASCADE
            )
        ]
)
/**
 * Both columns are indexed, so links can be looked up from either side.
 */
data class StickerToSuggestionRoom(
        @ColumnInfo(name = "sticker_id", index = true)
        val stickerId: String,
        @ColumnInfo(name = "suggestion_id", index = true)
        val suggestionId: String
)
