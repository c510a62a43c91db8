package com.velralia.core.data

import android.os.Parcelable

/**
 * Extends Parcelable so any Face can be put into a Bundle or Intent. The version changes whenever
 * the face is regenerated, so it is part of every cached sticker file name.
 */
interface Face : Parcelable {
    val id: String
    val iconUrl: String
    val version: String
    val name: String?
    val order: Int
    val style: FaceStyle
    val isFaceMyself: Boolean
    val isFaceFriend: Boolean
    val isEditable: Boolean
}
