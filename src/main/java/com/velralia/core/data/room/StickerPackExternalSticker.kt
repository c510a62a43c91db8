/*
 * Describes one sticker by its emoji id and its face id and version, plus friend face id and
 * version, which may be null; the JSON keys are the snake_case names given.
 */
package com.velralia.core.data.room

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StickerPackExternalSticker(

        @SerialName("emoji_id")
        val emojiId: Int,

        @SerialName("face_id")
        val faceId: String,

        @SerialName("face_version")
        val faceVersion: String,

        @SerialName("friend_face_id")
        val faceFriendId: String?,

        @SerialName("friend_face_version")
        val faceFriendVersion: String?
)
