/*
 * Carries a face's id, version, two ownership flags and style, and lets it pass through an Android
 * Parcel. writeToParcel and createFromParcel must keep the same field order: id, version, the two
 * flags as ints, then the style by enum name. isEditable, name, order and iconUrl are not written,
 * so a restored copy starts with their defaults.
 */
package com.velralia.core.data.repository

import android.os.Parcel
import android.os.Parcelable
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle

internal class StickerPackExternalFace(
    override val id: String,
    override val version: String,
    override val isFaceMyself: Boolean,
    override val isFaceFriend: Boolean,
    override val style: FaceStyle
) : Face, Parcelable {
    override var isEditable: Boolean = false
    override val iconUrl: String = ""
    override var name: String? = null
    override var order: Int = 0

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(version)
        // Flags are written as 1 or 0, and reading treats any nonzero int as true.
        out.writeInt(if (isFaceMyself) 1 else 0)
        out.writeInt(if (isFaceFriend) 1 else 0)
        // FaceStyle.valueOf throws if the stored name matches no constant, so renaming a constant
        // breaks reading parcels written before the rename.
        out.writeString(style.name)
    }

    companion object CREATOR : Parcelable.Creator<StickerPackExternalFace> {
        override fun createFromParcel(parcel: Parcel): StickerPackExternalFace {
            return StickerPackExternalFace(
                id = parcel.readString()!!,
                version = parcel.readString()!!,
                isFaceMyself = parcel.readInt() != 0,
                isFaceFriend = parcel.readInt() != 0,
                style = FaceStyle.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<StickerPackExternalFace?> {
            return arrayOfNulls(size)
        }
    }
}
