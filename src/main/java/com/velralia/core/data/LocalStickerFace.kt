/*
 * Wraps a LocalEmoji as a Face, parcelling only the emoji and the style; every other Face property
 * is a fixed value or is taken from the emoji.
 */
package com.velralia.core.data

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
internal data class LocalStickerFace(
    private val emoji: LocalEmoji,
    override val style: FaceStyle
) : Face {

    /**
     * Not written to the Parcel, so it is recomputed from the restored emoji whenever the object
     * is rebuilt.
     */
    @IgnoredOnParcel
    override val id: String = emoji.faceId
    @IgnoredOnParcel
    override val iconUrl: String = ""
    @IgnoredOnParcel
    override val version: String = "1"
    @IgnoredOnParcel
    override val isFaceMyself: Boolean = true
    @IgnoredOnParcel
    override val name: String? = null
    @IgnoredOnParcel
    override val order: Int = 0
    @IgnoredOnParcel
    override val isFaceFriend: Boolean = false
    @IgnoredOnParcel
    override val isEditable: Boolean = false

}
