/*
 * Carries one face record across Android Parcel boundaries. writeToParcel writes the eight fields
 * in a fixed order that Creator.createFromParcel reads back, so adding or moving a field means
 * changing both.
 */
package com.velralia.core.data

import android.os.Parcel
import android.os.Parcelable

data class FaceData(
    override val id: String,
    override val iconUrl: String,
    override val version: String,
    override val name: String?,
    override val order: Int,
    override val isFaceMyself: Boolean,
    override val isFaceFriend: Boolean,
    override val isEditable: Boolean,
) : Face, Parcelable {
    class Creator : Parcelable.Creator<FaceData> {
        /**
         * Reads in write order; the !! throws if id, iconUrl or version was written as null, while
         * name may be null.
         */
        override fun createFromParcel(parcel: Parcel) = FaceData(
            id = parcel.readString()!!,
            iconUrl = parcel.readString()!!,
            version = parcel.readString()!!,
            name = parcel.readString(),
            order = parcel.readInt(),
            isFaceMyself = parcel.readInt() != 0,
            isFaceFriend = parcel.readInt() != 0,
            isEditable = parcel.readInt() != 0,
        )

        override fun newArray(size: Int) = arrayOfNulls<FaceData?>(size)
    }

    companion object {
        /**
         * Makes CREATOR a static field, which Android looks up when unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<FaceData> = Creator()
    }

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(id)
        writeString(iconUrl)
        writeString(version)
        writeString(name)
        writeInt(order)
        // Booleans travel as 1 or 0; the reader treats any nonzero int as true.
        writeInt(if (isFaceMyself) 1 else 0)
        writeInt(if (isFaceFriend) 1 else 0)
        writeInt(if (isEditable) 1 else 0)
    }
}
