/*
 * Exception holding two Faces as public fields and a Sticker used only in the message text.
 */
package com.velralia.app.exceptions

import com.velralia.app.data.Face
import com.velralia.app.data.Sticker

class LocalizedStickerMemojiWithFriendException(
        val faceMyself: Face,
        val faceFriend: Face,
        sticker: Sticker
) : Exception("Face myself: $faceMyself. Face friend: $faceFriend. Sticker: $sticker.")
