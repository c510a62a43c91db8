/*
 * Holds the minimal Face data an exported emoji row can supply: id, version, which role the face
 * plays, and its style. Fields the row has no column for keep fixed defaults (empty icon URL,
 * order 0, no name, not editable), because their setters are private and nothing here assigns
 * them. Only the five constructor values are parceled, in the order the private constructor reads
 * them back.
 */
package com.velralia.core.data.room.entity

import android.os.Parcel
import android.os.Parcelable

import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle

internal data class StickerPackExportedEmojiRoomFaceWithStyle(
    override val id: String,
    override val version: String,
    override val isFaceMyself: Boolean,
    override val isFaceFriend: Boolean,
    override val style: FaceStyle
) : Face {

    override val iconUrl: String = ""

    override var order: Int = 0
        private set

    override var name: String? = null
        private set

    override var isEditable: Boolean = false
        private set

    companion object CREATOR : Parcelable.Creator<StickerPackExportedEmojiRoomFaceWithStyle> {
        override fun createFromParcel(parcel: Parcel): StickerPackExportedEmojiRoomFaceWithStyle {
            return StickerPackExportedEmojiRoomFaceWithStyle(parcel)
        }

        override fun newArray(size: Int): Array<StickerPackExportedEmojiRoomFaceWithStyle?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reading mirrors writeToParcel field for field, and a null id, version or style, or an
     * unknown style name, throws.
     */
    private constructor(parcel: Parcel) : this(
        id = parcel.readString()!!,
        version = parcel.readString()!!,
        isFaceMyself = parcel.readInt() != 0,
        isFaceFriend = parcel.readInt() != 0,
        style = FaceStyle.valueOf(parcel.readString()!!)
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(version)
        parcel.writeInt(if (isFaceMyself) 1 else 0)
        parcel.writeInt(if (isFaceFriend) 1 else 0)
        parcel.writeString(style.name)
    }
}
