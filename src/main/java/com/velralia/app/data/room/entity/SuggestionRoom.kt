/*
 * Stores one suggestion per row of the suggestion table, read through the Suggestion interface and
 * Parcelable through @Parcelize. Stickers reach it through sticker_to_suggestion.
 */
package com.velralia.app.data.room.entity

import android.annotation.SuppressLint
import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import com.velralia.app.data.Suggestion
import kotlinx.android.parcel.Parcelize

/**
 * Fields without a column name use their property name as the column. Only locale and is_hidden
 * are indexed.
 */
@SuppressLint("ParcelCreator")
@Entity(tableName = "suggestion")
@Parcelize
data class SuggestionRoom(
        @PrimaryKey
        override val id: String,
        @ColumnInfo(index = true)
        override val locale: String,
        override val name: String,
        override val color: Int,
        @ColumnInfo(name = "is_hidden", index = true)
        override val isHidden: Boolean
) : Suggestion
