/*
 * Room entity that records when a sticker's pending share happened.
 */
package com.velralia.app.data.room.entity

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.ForeignKey
import android.arch.persistence.room.PrimaryKey

import java.util.Date

/**
 * Inserting a row whose sticker_id has no sticker row violates this key. No onDelete action is
 * set.
 */
@Entity(
    tableName = "sticker_pending_shared_at",
    foreignKeys = [
        ForeignKey(
            entity = StickerRoom::class,
            parentColumns = ["id"],
            childColumns = ["sticker_id"]
        )
    ]
)
/**
 * The sticker id is the primary key, so each sticker holds at most one pending shared-at time.
 */
data class StickerPendingSharedAtRoom(
    @PrimaryKey
    @ColumnInfo(name = "sticker_id")
    val stickerId: String,
    @ColumnInfo(name = "shared_at")
    val sharedAt: Date
) {
}
