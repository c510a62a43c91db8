/*
 * Exception whose message records both Faces and the Emoji, keeping none of them as properties.
 */
package com.velralia.core.exception

import com.velralia.core.data.Emoji
import com.velralia.core.data.Face

class StickerMemojiWithFriendException(faceMyself: Face, faceFriend: Face, emoji: Emoji) : Exception(
    "Face myself: $faceMyself. Face friend: $faceFriend. Sticker: $emoji."
)
