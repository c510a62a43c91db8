/*
 * Room entity for the face table that also serves as a Face and is Parcelable through the
 * generated Parcelize code.
 */
package com.velralia.app.data.room.entity

import android.annotation.SuppressLint
import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import android.os.Parcelable

import com.velralia.app.data.Face

import kotlinx.android.parcel.Parcelize

/**
 * Order and both flags are indexed for filtering and sorting. Callers that omit the flags store a
 * face that is neither myself nor friend.
 */
@SuppressLint("ParcelCreator")
@Entity(tableName = "face")
@Parcelize
data class FaceRoom(
    @PrimaryKey
    override val id: String,
    @ColumnInfo(name = "icon_url")
    override val iconUrl: String,
    override val version: String,
    @ColumnInfo(index = true)
    override val order: Int,
    @ColumnInfo(name = "is_face_myself", index = true)
    override val isFaceMyself: Boolean = false,
    @ColumnInfo(name = "is_face_friend", index = true)
    override val isFaceFriend: Boolean = false
) : Face, Parcelable {
}
