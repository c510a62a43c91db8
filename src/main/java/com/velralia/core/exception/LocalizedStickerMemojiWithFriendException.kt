/*
 * Exception whose message shows both given faces and the sticker through their toString.
 */
package com.velralia.core.exception

import com.velralia.core.data.Emoji
import com.velralia.core.data.Face

class LocalizedStickerMemojiWithFriendException(faceMyself: Face, faceFriend: Face, emoji: Emoji) : Exception(
    "Face myself: $faceMyself. Face friend: $faceFriend. Sticker: $emoji.",
)
