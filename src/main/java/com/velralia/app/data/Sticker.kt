/*
 * Parcelable sticker contract; isFriendmoji decides whether LocalizedEmoji expects a friend face.
 */
package com.velralia.app.data

import android.os.Parcelable
import java.util.Date

interface Sticker : Parcelable {
    val id: String
    val emotion: String
    val dyn: String?
    val order: Int
    val isAnimated: Boolean
    val sharedAt: Date?
    val isIrrelevant: Boolean
    val isFriendmoji: Boolean
    val language: String?
    val isVisible: Boolean
}
