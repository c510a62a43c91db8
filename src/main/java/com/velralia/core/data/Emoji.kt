package com.velralia.core.data

import android.os.Parcelable

/**
 * A sticker template from the backend, drawn with one face (or two for a friendmoji).
 */
interface Emoji : Parcelable {
    val id: String
    val emotion: String
    val language: String?
    val dyn: String?
    val isFriendmoji: Boolean
    val isAnimated: Boolean
    val isPaid: Boolean
    val isEmotionChangeable: Boolean
}
