/*
 * Maps a row of the local_sticker table to a LocalEmoji and writes it to a Parcel. Only the five
 * constructor fields are stored and parcelled. language and isEmotionChangeable are rebuilt on
 * every construction and kept out of the table by @Ignore.
 */
package com.velralia.core.data.room.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.velralia.core.data.LocalEmoji
import java.util.Date
import java.util.Locale

@Entity(tableName = "local_sticker")
data class LocalEmojiRoom(
        @PrimaryKey
        @ColumnInfo(name = "id")
        override val id: String,
        @ColumnInfo(name = "face_id")
        override val faceId: String,
        @ColumnInfo(name = "emotion")
        override val emotion: String,
        @ColumnInfo(name = "shared_at")
        val sharedAt: Date?,
        @ColumnInfo(name = "locale")
        override val locale: Locale
) : LocalEmoji() {

    /**
     * Derived from locale as a language tag. For example, Locale("en", "US") gives "en-US".
     */
    @Ignore
    override val language = locale.toLanguageTag()

    /**
     * Fixed at false for every instance.
     */
    @Ignore
    override val isEmotionChangeable = false

    /**
     * Reads fields in writeToParcel's order. sharedAt may be null, but a null Locale fails the
     * non-null cast.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() as String,
            parcel.readString() as String,
            parcel.readString() as String,
            parcel.readSerializable() as Date?,
            parcel.readSerializable() as Locale
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(faceId)
        parcel.writeString(emotion)
        parcel.writeSerializable(sharedAt)
        parcel.writeSerializable(locale)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LocalEmojiRoom> {
        override fun createFromParcel(parcel: Parcel): LocalEmojiRoom {
            return LocalEmojiRoom(parcel)
        }

        override fun newArray(size: Int): Array<LocalEmojiRoom?> {
            return arrayOfNulls(size)
        }
    }
}
