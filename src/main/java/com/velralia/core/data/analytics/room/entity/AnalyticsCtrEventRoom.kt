/*
 * Maps one row of the analytics_ctr_event table to a Room data class. Every column except id has a
 * fixed name set by ColumnInfo, so renaming a property leaves the schema unchanged.
 */
package com.velralia.core.data.analytics.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * is_friendmoji and is_big hold Int values, not Boolean. friend_face_id and source are the only
 * nullable columns. Inserting with id 0 lets Room generate the key.
 */
@Entity(tableName = "analytics_ctr_event")
data class AnalyticsCtrEventRoom(
    @PrimaryKey(autoGenerate = true)
    val id: Long,

    @ColumnInfo(name = "fingerprint_id", index = true)
    val fingerprint_id: String,

    @ColumnInfo(name = "localtime")
    val localtime: String,

    @ColumnInfo(name = "language")
    val language: String,

    @ColumnInfo(name = "name")
    val name: String,

    @ColumnInfo(name = "is_friendmoji")
    val isFriendmoji: Int,

    @ColumnInfo(name = "face_id")
    val faceId: String,

    @ColumnInfo(name = "friend_face_id")
    val friendFaceId: String?,

    @ColumnInfo(name = "position")
    val position: Int,

    @ColumnInfo(name = "is_big")
    val isBig: Int,

    @ColumnInfo(name = "context")
    val context: String,

    @ColumnInfo(name = "source")
    val source: String?,

    @ColumnInfo(name = "type")
    val type: String,
)
