/*
 * Describes a story background read from JSON with snake_case keys and passed between Android
 * components as a Parcelable; only the constructor properties cross either boundary.
 */
package com.velralia.core.data

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * A missing "premium" key decodes as isPremium = false.
 */
@Serializable
@Parcelize
data class RemoteStoryBackground(
    val id: String,
    @SerialName("preview_url")
    val previewUrl: String,
    @SerialName("full_url")
    val fullUrl: String,
    @SerialName("premium")
    val isPremium: Boolean = false
) : Parcelable {
    // Derived from fullUrl; neither serialized nor parcelled
    @IgnoredOnParcel
    @Transient
    val fullUri: Uri = Uri.parse(fullUrl)
}
