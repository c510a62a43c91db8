/*
 * Maps one sticker to a row of the sticker table, so Room can store it and callers can read it
 * through the Sticker interface. @Parcelize also makes each row Parcelable. Rows in
 * sticker_to_suggestion point at a sticker by its id, and those rows are deleted when the sticker
 * is deleted.
 */
package com.velralia.app.data.room.entity

import android.annotation.SuppressLint
import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import com.velralia.app.data.Sticker
import kotlinx.android.parcel.Parcelize
import java.util.Date

@SuppressLint("ParcelCreator")
@Entity(tableName = "sticker")
@Parcelize
data class StickerRoom(
        @PrimaryKey
        @ColumnInfo(name = "id")
        override val id: String,
        @ColumnInfo(name = "emotion", index = true)
        override val emotion: String,
        @ColumnInfo(name = "order", index = true)
        override val order: Int,
        @ColumnInfo(name = "shared_at", index = true)
        override val sharedAt: Date?,
        @ColumnInfo(name = "language")
        override val language: String?,
        @ColumnInfo(name = "dyn_set", index = true)
        val dynSet: String?,
        @ColumnInfo(name = "dyn")
        override val dyn: String?,
        @ColumnInfo(name = "is_friendmoji", index = true)
        override val isFriendmoji: Boolean,
        @ColumnInfo(name = "is_irrelevant", index = true)
        override val isIrrelevant: Boolean,
        @ColumnInfo(name = "is_visible", index = true)
        override val isVisible: Boolean,
        @ColumnInfo(name = "is_animated", index = true)
        override val isAnimated: Boolean = false
) : Sticker
