/*
 * Immutable Face implementation whose values all come from its constructor, with Parcelable code
 * generated by the Parcelize plugin.
 */
package com.velralia.app.data

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * The lint suppression is needed because the generated CREATOR is not written by hand.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class ConstructorFace(
    override val id: String,
    override val iconUrl: String,
    override val isFaceMyself: Boolean,
    override val isFaceFriend: Boolean,
    override val version: String,
    override val order: Int
) : Face, Parcelable
