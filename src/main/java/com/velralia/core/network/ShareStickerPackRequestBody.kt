/*
 * Serializable request body for sharing a sticker pack: its name, locale and stickers.
 */
package com.velralia.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ShareStickerPackRequestBody(
    val name: String,
    val locale: String,
    val stickers: List<Sticker>
) {

    /**
     * Each sticker is written with snake_case keys, so emojiId goes out as "sticker_id";
     * faceFriendId may be null.
     */
    @Serializable
    data class Sticker(
        @SerialName("sticker_id")
        val emojiId: Int,
        @SerialName("face_id")
        val faceId: String,
        @SerialName("friend_face_id")
        val faceFriendId: String?
    )

}
