package com.velralia.core.data.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.velralia.core.data.Contact

/**
 * Stored contact.
 *
 * @property id Contact identifier.
 * @property version Current contact version.
 * @property photoThumbnailUri Photo thumbnail uri, can be null if contact didn't have any.
 * @property photoUri Full photo uri, can be null if contact didn't have any.
 * @property isPhotoRecent Whether the contact photo is recent, can be null.
 */
@Entity(tableName = "contact", indices = [Index("order"), Index("score")])
data class ContactRoom(
    @PrimaryKey
    override val id: String,

    override val name: String?,

    @ColumnInfo(name = "photo_thumbnail_uri")
    override val photoThumbnailUri: String?,

    @ColumnInfo(name = "photo_uri")
    override val photoUri: String?,

    @ColumnInfo(name = "is_photo_recent")
    val isPhotoRecent: Boolean?,

    val order: Int,

    val version: String,

    val score: Int
) : Contact
