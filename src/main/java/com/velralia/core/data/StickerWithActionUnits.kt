/*
 * Wraps another sticker together with an action-units string, copying its faces, emoji and locale
 * so the wrapper works wherever a Sticker is expected. The MD5 hash of the action units becomes
 * part of the sticker's file name. Parceling writes the wrapped sticker and then the string, and
 * reads them back in that order.
 */
package com.velralia.core.data

import android.os.Parcel
import android.os.Parcelable
import com.velralia.core.utils.MD5Calculator
import java.util.Locale

class StickerWithActionUnits(
    val sticker: Sticker,
    val actionUnits: String,
) : Sticker, Parcelable {
    /**
     * Copied once at construction, so these always mirror the wrapped sticker's values.
     */
    override val faceMyself: Face = sticker.faceMyself
    override val faceFriend: Face? = sticker.faceFriend
    override val emoji: Emoji = sticker.emoji
    override val locale: Locale = sticker.locale

    /**
     * Computed on first access, typically when a file name is built, and then reused.
     */
    val actionUnitsHash: String by lazy { MD5Calculator.checksum(actionUnits.byteInputStream()) }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(sticker, flags)
        parcel.writeString(actionUnits)
    }

    companion object CREATOR : Parcelable.Creator<StickerWithActionUnits> {
        override fun createFromParcel(parcel: Parcel): StickerWithActionUnits = StickerWithActionUnits(
            sticker = parcel.readParcelable(StickerWithActionUnits::class.java.classLoader)!!,
            actionUnits = parcel.readString()!!,
        )

        override fun newArray(size: Int): Array<StickerWithActionUnits?> = arrayOfNulls(size)
    }
}
