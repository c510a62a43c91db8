/*
 * Maps a row of the face table to a Face and lets it cross Android component boundaries as a
 * Parcelable. Room fills the primary constructor from the columns. The Parcel constructor and
 * writeToParcel mirror each other field by field, and CREATOR connects them for the framework.
 * isLocal is stored and parcelled but is not declared by the Face interface.
 */
package com.velralia.core.data.room.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle

@Entity(
    tableName = "face",
    indices = [Index("order"), Index("is_face_myself"), Index("is_face_friend"), Index("is_local")]
)
data class FaceRoom(
        @PrimaryKey
        @ColumnInfo(name = "id")
        override val id: String,
        @ColumnInfo(name = "icon_url")
        override val iconUrl: String,
        @ColumnInfo(name = "version")
        override val version: String,
        @ColumnInfo(name = "name")
        override val name: String?,
        @ColumnInfo(name = "order")
        override val order: Int,
        @ColumnInfo(name = "style")
        override val style: FaceStyle,
        @ColumnInfo(name = "is_face_myself")
        override val isFaceMyself: Boolean = false,
        @ColumnInfo(name = "is_face_friend")
        override val isFaceFriend: Boolean = false,
        @ColumnInfo(name = "is_editable")
        override val isEditable: Boolean,
        @ColumnInfo(name = "is_local")
        val isLocal: Boolean = false
) : Face, Parcelable {
    /**
     * Reads values in exactly the order writeToParcel writes them, so moving any line on either
     * side shifts every later field. The non-null casts throw if id, iconUrl, version or the style
     * name comes back null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() as String,
            parcel.readString() as String,
            parcel.readString() as String,
            parcel.readString() as String?,
            parcel.readInt(),
            FaceStyle.valueOf(parcel.readString() as String),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(iconUrl)
        parcel.writeString(version)
        parcel.writeString(name)
        parcel.writeInt(order)
        // The enum travels by its name, so renaming a FaceStyle constant makes valueOf throw for
        // parcels that hold the old name.
        parcel.writeString(style.name)
        // Each flag is written as 1 or 0, and the reader treats any nonzero int as true.
        parcel.writeInt(if (isFaceMyself) 1 else 0)
        parcel.writeInt(if (isFaceFriend) 1 else 0)
        parcel.writeInt(if (isEditable) 1 else 0)
        parcel.writeInt(if (isLocal) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FaceRoom> {
        override fun createFromParcel(parcel: Parcel): FaceRoom {
            return FaceRoom(parcel)
        }

        override fun newArray(size: Int): Array<FaceRoom?> {
            return arrayOfNulls(size)
        }
    }
}
