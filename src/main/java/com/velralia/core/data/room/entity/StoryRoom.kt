/*
 * Stores a story in Room with only its id and emotion, and parcels those same two fields through
 * CREATOR and the private Parcel constructor.
 */
package com.velralia.core.data.room.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.velralia.core.data.Story
import java.util.Locale

@Entity(tableName = "story")
data class StoryRoom(@PrimaryKey override val id: String,
                              override val emotion: String) : Story {

    /**
     * Not stored or parceled: language comes from the default locale when the instance is built,
     * so a restored story takes the locale of the process that reads it.
     */
    @Ignore
    override val language = Locale.getDefault().language
    @Ignore
    override var isAnimated = false
    @Ignore
    override var dyn: String? = null
    @Ignore
    override var isEmotionChangeable = false
    @Ignore
    override var isFriendmoji = false
    @Ignore
    override var isPaid = false

    companion object CREATOR: Parcelable.Creator<StoryRoom> {
        override fun createFromParcel(source: Parcel): StoryRoom {
            return StoryRoom(source)
        }
        override fun newArray(size: Int) = arrayOfNulls<StoryRoom>(size)
    }

    /**
     * Reads id and then emotion, the order writeToParcel writes them; a null string throws at !!.
     */
    private constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(id)
        writeString(emotion)
    }

    override fun describeContents() = 0
}
