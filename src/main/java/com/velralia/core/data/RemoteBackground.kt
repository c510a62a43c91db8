/*
 * Describes a background image that kotlinx.serialization decodes from JSON, mapping the
 * snake_case keys onto properties; it can also be passed between Android components as a
 * Parcelable.
 */
package com.velralia.core.data

import android.net.Uri
import android.os.Parcelable
import androidx.core.net.toUri
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Parcelize
@Serializable
data class RemoteBackground(
        val id: String,
        @SerialName("preview_url") val previewUrl: String,
        @SerialName("full_url") val fullUrl: String,
        @SerialName("premium") val isPremium: Boolean = false
) : Parcelable {

    /**
     * Parsed from fullUrl at construction and skipped by both parcelling and serialization, so it
     * is rebuilt each time the object is restored.
     */
    @IgnoredOnParcel
    @Transient
    val fullUri: Uri = fullUrl.toUri()
}
