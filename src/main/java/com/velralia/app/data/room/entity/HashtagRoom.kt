/*
 * Room entity for the hashtag table, exposed as a Hashtag and made Parcelable by Parcelize.
 */
package com.velralia.app.data.room.entity

import android.annotation.SuppressLint
import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Ignore
import android.arch.persistence.room.PrimaryKey
import android.os.Parcelable

import com.velralia.app.data.Hashtag

import kotlinx.android.parcel.Parcelize

/**
 * Locale and order are indexed columns.
 */
@SuppressLint("ParcelCreator")
@Entity(tableName = "hashtag")
@Parcelize
data class HashtagRoom(
    @PrimaryKey
    override val id: String,
    @ColumnInfo(index = true)
    override val locale: String,
    override val name: String,
    override val color: Int,
    @ColumnInfo(index = true)
    override val order: Int
) : Hashtag, Parcelable {
    /**
     * Room skips this field, so every loaded hashtag reports not hidden and the value is never
     * stored.
     */
    @Ignore
    override val isHidden = false
}
