/*
 * Holds the own face, optional friend face, emoji and locale that define one sticker, and lets it
 * travel between Android components through a Parcel. The primary constructor checks that a friend
 * face is present exactly when the emoji is a friendmoji. Secondary constructors build single-face
 * stickers from an emoji id, a local emoji with a face style, or an editor emoji. Fields are
 * written to the parcel and read back in the same fixed order, so writeToParcel and CREATOR must
 * change together.
 */
package com.velralia.core.data

import android.os.Parcel
import android.os.Parcelable
import co.touchlab.kermit.Logger
import com.velralia.core.exception.StickerFriendmojiWithoutFriendException
import com.velralia.core.exception.StickerMemojiWithFriendException
import com.velralia.core.kermit.e
import java.util.Locale

data class StickerData(
    override val faceMyself: Face,
    override val faceFriend: Face?,
    override val emoji: Emoji,
    override val locale: Locale,
    val isSpecialAnalyticsEnabled: Boolean = false,
): Sticker, Parcelable {

    private val log = Logger.withTag("StickerData")

    /**
     * A mismatch is only logged as an exception through Kermit; construction still succeeds, so a
     * sticker whose friend face contradicts its emoji kind can exist.
     */
    init {
        if (emoji.isFriendmoji) {
            if (faceFriend == null) {
                log.e(StickerFriendmojiWithoutFriendException(faceMyself, emoji))
            }
        } else {
            if (faceFriend != null) {
                log.e(StickerMemojiWithFriendException(faceMyself, faceFriend, emoji))
            }
        }
    }

    /**
     * Delegates to the String overload, so id 42 becomes "42".
     */
    constructor(emojiId: Int, faceMyself: Face, locale: Locale)
            : this(emojiId.toString(), faceMyself, locale)

    /**
     * The id-only constructors never set a friend face, so the init check can only log if the
     * built emoji reports itself as a friendmoji.
     */
    constructor(emojiId: String, faceMyself: Face, locale: Locale)
            : this(
        faceMyself = faceMyself,
        faceFriend = null,
        emoji = EmojiData(emojiId, "", null, null, false, false, false),
        locale = locale,
        isSpecialAnalyticsEnabled = false
    )

    constructor(emoji: LocalEmoji, faceStyle: FaceStyle)
            : this(
        faceMyself = LocalStickerFace(emoji, faceStyle),
        faceFriend = null,
        emoji = emoji,
        locale = emoji.locale,
        isSpecialAnalyticsEnabled = false
    )

    /**
     * The editor's emoji carries its own face; the locale is the device's.
     */
    constructor(emoji: ConstructorEmoji)
            : this(
        faceMyself = emoji.face,
        faceFriend = null,
        emoji = emoji,
        locale = Locale.getDefault(),
        isSpecialAnalyticsEnabled = false
    )

    override fun describeContents(): Int = 0

    /**
     * The friend face may be written as null, and the flag is stored as 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(faceMyself, flags)
        parcel.writeParcelable(faceFriend, flags)
        parcel.writeParcelable(emoji, flags)
        parcel.writeSerializable(locale)
        parcel.writeInt(if (isSpecialAnalyticsEnabled) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<StickerData> {

        /**
         * The non-null assertions throw if the own face or emoji comes back null; only the friend
         * face may be absent. Any nonzero int reads back as true.
         */
        override fun createFromParcel(parcel: Parcel): StickerData = StickerData(
            faceMyself = parcel.readParcelable(StickerData::class.java.classLoader)!!,
            faceFriend = parcel.readParcelable(StickerData::class.java.classLoader),
            emoji = parcel.readParcelable(StickerData::class.java.classLoader)!!,
            locale = parcel.readSerializable() as Locale,
            isSpecialAnalyticsEnabled = parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<StickerData?> = arrayOfNulls(size)
    }
}
