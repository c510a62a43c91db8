/*
 * Wraps another sticker together with an emotion string, copying its faces, emoji and locale so
 * the wrapper works wherever a Sticker is expected. The emotion becomes a suffix in the sticker's
 * file name.
 */
package com.velralia.core.data

import android.os.Parcel
import android.os.Parcelable
import java.util.Locale

class StickerWithEmotion(
    val sticker: Sticker,
    val emotion: String
) : Sticker, Parcelable {

    override val faceMyself: Face = sticker.faceMyself
    override val faceFriend: Face? = sticker.faceFriend
    override val emoji: Emoji = sticker.emoji
    override val locale: Locale = sticker.locale

    override fun describeContents(): Int = 0

    /**
     * The wrapped sticker is written first and the emotion second; createFromParcel reads them in
     * the same order and throws if either is null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(sticker, flags)
        parcel.writeString(emotion)
    }

    companion object CREATOR : Parcelable.Creator<StickerWithEmotion> {
        override fun createFromParcel(parcel: Parcel): StickerWithEmotion = StickerWithEmotion(
            sticker = parcel.readParcelable(StickerWithEmotion::class.java.classLoader)!!,
            emotion = parcel.readString()!!
        )

        override fun newArray(size: Int): Array<StickerWithEmotion?> = arrayOfNulls(size)
    }
}
