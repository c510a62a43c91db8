/*
 * Exception whose message records the given Face and Emoji, keeping neither as a property.
 */
package com.velralia.core.exception

import com.velralia.core.data.Emoji
import com.velralia.core.data.Face

class StickerFriendmojiWithoutFriendException(faceMyself: Face, emoji: Emoji) : Exception(
    "Face: $faceMyself. Sticker: $emoji."
)
