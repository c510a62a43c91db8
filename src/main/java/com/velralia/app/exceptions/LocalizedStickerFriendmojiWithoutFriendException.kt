/*
 * Exception holding a Face and a Sticker as public fields, both written into its message.
 */
package com.velralia.app.exceptions

import com.velralia.app.data.Face
import com.velralia.app.data.Sticker

class LocalizedStickerFriendmojiWithoutFriendException(
        val faceMyself: Face,
        val sticker: Sticker
) : Exception("Face: $faceMyself. Sticker: $sticker.")
