/*
 * Exception whose message shows the given face and sticker through their toString.
 */
package com.velralia.core.exception

import com.velralia.core.data.Emoji
import com.velralia.core.data.Face

class LocalizedStickerFriendmojiWithoutFriendException(faceMyself: Face, emoji: Emoji) : Exception(
    "Face: $faceMyself. Sticker: $emoji.",
)
