/*
 * Describes an emoji that kotlinx.serialization reads from and writes to JSON, with the friendmoji
 * and animated keys mapped onto the flag properties, and that can also travel through a Parcel.
 * Only the six constructor values are serialized or parceled, and the remaining Emoji properties
 * keep fixed defaults.
 */
package com.velralia.core.data

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class WhatsAppEmoji(
    override val id: String,
    override val emotion: String,
    override val dyn: String?,
    @SerialName("friendmoji")
    override val isFriendmoji: Boolean,
    @SerialName("animated")
    override val isAnimated: Boolean,
    val emojis: List<String>
) : Emoji, Parcelable {
    /**
     * Marked Transient so JSON neither reads nor requires these, which means a decoded or
     * unparceled emoji always carries these defaults.
     */
    @Transient
    override val language: String? = null
    @Transient
    override val isPaid: Boolean = false
    @Transient
    override val isEmotionChangeable: Boolean = false

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(emotion)
        dest.writeString(dyn)
        dest.writeInt(if (isFriendmoji) 1 else 0)
        dest.writeInt(if (isAnimated) 1 else 0)
        dest.writeStringList(emojis)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WhatsAppEmoji> = object : Parcelable.Creator<WhatsAppEmoji> {
            // Reads values in exactly the order writeToParcel wrote them, and dyn is the only one
            // allowed to come back null.
            override fun createFromParcel(source: Parcel): WhatsAppEmoji =
                WhatsAppEmoji(
                    source.readString()!!,
                    source.readString()!!,
                    source.readString(),
                    source.readInt() != 0,
                    source.readInt() != 0,
                    source.createStringArrayList()!!
                )

            override fun newArray(size: Int): Array<WhatsAppEmoji?> = arrayOfNulls(size)
        }
    }
}
