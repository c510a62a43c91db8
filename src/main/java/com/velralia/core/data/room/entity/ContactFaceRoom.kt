/*
 * Links each contact to at most one face, because contact_id is the primary key; cascade deletes
 * remove the link when either the contact or the face row is deleted.
 */
package com.velralia.core.data.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.velralia.core.data.ContactFace
@Entity(
    tableName = "contact_face",
    foreignKeys = [
        ForeignKey(entity = ContactRoom::class, parentColumns = ["id"], childColumns = ["contact_id"], onDelete = ForeignKey.CASCADE),
        ForeignKey(entity = FaceRoom::class, parentColumns = ["id"], childColumns = ["face_id"], onDelete = ForeignKey.CASCADE)
    ],
    indices = [Index("face_id")]
)
data class ContactFaceRoom(
    @PrimaryKey
    @ColumnInfo(name = "contact_id")
    override val contactId: String,

    @ColumnInfo(name = "face_id")
    override val faceId: String?,

    @ColumnInfo(name = "face_status")
    override val faceStatus: Int
) : ContactFace
