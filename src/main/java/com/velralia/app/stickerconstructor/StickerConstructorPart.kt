package com.velralia.app.stickerconstructor

import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import com.velralia.core.network.response.CustomEmojisResponse

/**
 * One tab of the sticker constructor: the sticker to write on, the face and its emotion, the text.
 */
sealed class StickerConstructorPart {
    abstract val title: String

    data class StickerConstructorPartEmoji(
        override val title: String,
        val stickers: List<CustomEmojisResponse.Emoji>,
        val face: Face,
        val selectedStickerIndex: Int
    ) : StickerConstructorPart()

    data class StickerConstructorPartEmotion(
        override val title: String,
        val stickers: List<Sticker>,
        val faces: List<Face>,
        val face: Face,
        val emotionSelectedIndex: Int,
        val faceSelectedIndex: Int
    ) : StickerConstructorPart()

    data class StickerConstructorPartBubbleText(
        override val title: String
    ) : StickerConstructorPart()
}
