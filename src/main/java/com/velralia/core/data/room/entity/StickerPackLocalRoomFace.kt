/*
 * Lets a face be stored as a Room row keyed by id and passed between Android components as a
 * Parcel. Only the four constructor properties are stored and parceled. CREATOR rebuilds an
 * instance through the private Parcel constructor, which must read fields in the same order that
 * writeToParcel writes them.
 */
package com.velralia.core.data.room.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle

@Entity(primaryKeys = ["id"])
internal data class StickerPackLocalRoomFace(
        @ColumnInfo(name = "id")
        override val id: String,
        override val version: String,
        @ColumnInfo(name = "icon_url")
        override val iconUrl: String,
        override val style: FaceStyle): Face {

    @Ignore
    override var isFaceMyself = false
    @Ignore
    override var isFaceFriend = false
    @Ignore
    override var isEditable = false
    @Ignore
    override var name: String? = null
    @Ignore
    override var order: Int = 0

    companion object CREATOR: Parcelable.Creator<StickerPackLocalRoomFace> {
        override fun createFromParcel(source: Parcel): StickerPackLocalRoomFace {
            return StickerPackLocalRoomFace(source)
        }
        override fun newArray(size: Int) = arrayOfNulls<StickerPackLocalRoomFace>(size)
    }

    /**
     * Reads id, version, icon URL and then the style's enum name, which valueOf turns back into
     * the enum. A null string fails the !! check, and an unknown name makes valueOf throw.
     */
    private constructor(source: Parcel): this(
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        FaceStyle.valueOf(source.readString()!!)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(id)
        writeString(version)
        writeString(iconUrl)
        writeString(style.name)
    }

    override fun describeContents() = 0
}
