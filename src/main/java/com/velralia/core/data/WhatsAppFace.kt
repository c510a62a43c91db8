/*
 * Implements Face with id and version as the only serialized and parcelled state. Every other Face
 * member is a body property reset to its default on decoding or unparcelling, so changes to the
 * var ones are lost in transit.
 */
package com.velralia.core.data

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@Parcelize
data class WhatsAppFace(
    override val id: String,
    override val version: String
) : Face, Parcelable {
    /**
     * Always empty for this face type.
     */
    @IgnoredOnParcel
    @Transient
    override val iconUrl: String = ""

    @IgnoredOnParcel
    @Transient
    override var name: String? = null

    @IgnoredOnParcel
    @Transient
    override var order: Int = 0

    @IgnoredOnParcel
    @Transient
    override val isFaceMyself: Boolean = true

    @IgnoredOnParcel
    @Transient
    override val isFaceFriend: Boolean = true

    @IgnoredOnParcel
    @Transient
    override var isEditable: Boolean = false
}
