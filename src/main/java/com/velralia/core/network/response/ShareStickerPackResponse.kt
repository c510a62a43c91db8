package com.velralia.core.network.response

import java.util.Locale
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * A shared sticker pack as /api/stickerpack returns it. Every field is required.
 */
@Serializable
data class ShareStickerPackResponse(
    @SerialName("pack_id")
    val stickerPackId: String,
    val name: String,
    @SerialName("locale")
    val localeRaw: String,
    val style: String,
    val premium: Boolean,
    val stickers: List<Sticker>
) {

    /**
     * Derived from localeRaw, not serialized.
     */
    @Transient
    val locale: Locale = Locale.forLanguageTag(localeRaw)

    /**
     * The friend fields are null for a single-face sticker.
     */
    @Serializable
    data class Sticker(
        @SerialName("sticker_id")
        val emojiId: Int,
        @SerialName("face_id")
        val faceId: String,
        @SerialName("face_version")
        val faceVersion: String,
        @SerialName("friend_face_id")
        val faceFriendId: String? = null,
        @SerialName("friend_face_version")
        val faceFriendVersion: String? = null
    )
}
