/*
 * Stores categories as Room rows keyed by id plus locale, and lets them be passed through an
 * Android Parcel. writeToParcel and Creator.createFromParcel must handle the fields in the same
 * order: id, locale, name, color, order.
 */
package com.velralia.core.data.room.entity

import android.os.Parcel
import android.os.Parcelable

import androidx.room.Entity
import androidx.room.Index
import com.velralia.core.data.Category

import java.util.Locale

@Entity(
    tableName = "category",
    primaryKeys = ["id", "locale"],
    indices = [Index("id"), Index("locale"), Index("order")]
)
data class CategoryRoom(
    override val id: String,
    val locale: Locale,
    override val name: String,
    override val color: Int,
    override val order: Int
) : Category, Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CategoryRoom> = Creator()
    }

    class Creator : Parcelable.Creator<CategoryRoom> {
        override fun createFromParcel(parcel: Parcel): CategoryRoom {
            // Reads must follow writeToParcel's order, or values land in the wrong fields; a null
            // string read here throws.
            return CategoryRoom(
                parcel.readString()!!,
                parcel.readSerializable() as Locale,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<CategoryRoom?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        // The Locale goes through Java serialization and comes back with a cast.
        dest.writeSerializable(locale)
        dest.writeString(name)
        dest.writeInt(color)
        dest.writeInt(order)
    }
}
