/*
 * Holds a suggestion's name and hidden flag and flattens them into a Parcel, from which the
 * CREATOR companion rebuilds an equal object.
 */
package com.velralia.core.data

import android.os.Parcel
import android.os.Parcelable
import com.velralia.core.utils.Constants

data class SuggestionData(
    override val name: String,
    override val isHidden: Boolean
) : Suggestion, Parcelable {
    /**
     * Not parceled, so every instance, including rebuilt ones, gets this constant.
     */
    override val color: Int = Constants.DEFAULT_SUGGESTION_COLOR

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        // Stored as 1 or 0; reading treats any nonzero value as true.
        dest.writeInt(if (isHidden) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<SuggestionData> {
        override fun createFromParcel(source: Parcel): SuggestionData =
            SuggestionData(
                source.readString()!!,
                source.readInt() != 0
            )

        override fun newArray(size: Int): Array<SuggestionData?> = arrayOfNulls(size)
    }
}
