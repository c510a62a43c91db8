package com.velralia.core.data

import android.os.Parcelable
import java.util.Locale

/**
 * An [emoji] drawn with [faceMyself] (and [faceFriend] for a friendmoji) in [locale]. Its cache
 * file names come from StickerKt.kt.
 */
interface Sticker : Parcelable {
    val faceMyself: Face
    val faceFriend: Face?
    val emoji: Emoji
    val locale: Locale
}
