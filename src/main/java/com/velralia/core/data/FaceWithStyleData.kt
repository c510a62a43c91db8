/*
 * Holds one face with its style and flags, built either from a server emoji response entry or from
 * a Parcel. writeToParcel and the CREATOR companion must stay in step, writing and reading the
 * same fields in the same order.
 */
package com.velralia.core.data

import android.os.Parcel
import android.os.Parcelable
import com.velralia.core.network.response.GetEmojisResponse

data class FaceWithStyleData(override val id: String,
                             override val iconUrl: String,
                             override val version: String,
                             override val name: String?,
                             override val order: Int,
                             override val style: FaceStyle,
                             override val isFaceMyself: Boolean,
                             override val isFaceFriend: Boolean,
                             override val isEditable: Boolean) : Face {

    /**
     * Copies id, icon URL, version and editable flag from the response and maps its style through
     * FaceStyle.withValue. The name, order and both ownership flags come from the caller.
     */
    constructor(responseFace: GetEmojisResponse.Face, name: String?, order: Int, isFaceMyself: Boolean, isFaceFriend: Boolean)
            : this(responseFace.id, responseFace.iconUrl, responseFace.version, name, order,
            FaceStyle.withValue(responseFace.style), isFaceMyself, isFaceFriend, responseFace.editable)

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(iconUrl)
        out.writeString(version)
        out.writeString(name)
        out.writeInt(order)
        // The style is stored by its name, which createFromParcel turns back into a style with
        // FaceStyle.valueOf.
        out.writeString(style.name)
        // Booleans are written as 1 or 0, and the reader treats any nonzero value as true.
        out.writeInt(if (isFaceMyself) 1 else 0)
        out.writeInt(if (isFaceFriend) 1 else 0)
        out.writeInt(if (isEditable) 1 else 0)
    }

    companion object CREATOR: Parcelable.Creator<FaceWithStyleData> {
        override fun createFromParcel(parcel: Parcel): FaceWithStyleData {
            val id = parcel.readString()
            val iconUrl = parcel.readString()
            val version = parcel.readString()
            val name = parcel.readString()
            val order = parcel.readInt()
            val style = parcel.readString()
            val isFaceMyself = parcel.readInt() != 0
            val isFaceFriend = parcel.readInt() != 0
            val isEditable = parcel.readInt() != 0
            // A null id, iconUrl, version or style makes !! throw, so only name may come back
            // null.
            return FaceWithStyleData(id!!, iconUrl!!, version!!, name, order, FaceStyle.valueOf(style!!), isFaceMyself, isFaceFriend, isEditable)
        }

        override fun newArray(size: Int): Array<FaceWithStyleData?> {
            return arrayOfNulls(size)
        }
    }
}
