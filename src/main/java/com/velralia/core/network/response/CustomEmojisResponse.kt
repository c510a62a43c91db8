package com.velralia.core.network.response

import android.graphics.Color
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Emotions may be null, so callers must handle that case.
 */
@Serializable
data class CustomEmojisResponse(
    val emojis: List<Emoji>,
    val emotions: List<Emotion>? = null
) : MirrorResponse() {

    /**
     * defaultTextColor is parsed with Color.parseColor whenever an Emoji is built, so an
     * unrecognised color string throws IllegalArgumentException and fails decoding.
     */
    @Serializable
    data class Emoji(
        /**
         * Default emotion for this emoji.
         */
        @SerialName("default_emotion") val defaultEmotion: String,

        /**
         * Default text color for this emoji as a color string.
         */
        @SerialName("default_text_color") val defaultTextColorString: String,
        val id: Int,
        @SerialName("text_bbox") val textBBox: TextBBox
    ) {
        /**
         * The box is given as an origin from x0 and y0 plus a size, not as two corners.
         */
        @Serializable
        data class TextBBox(
            @SerialName("x0") val x: Float,
            @SerialName("y0") val y: Float,
            val width: Float,
            val height: Float
        )

        /**
         * Default text color for this emoji as an [Int].
         */
        @Transient
        val defaultTextColor = Color.parseColor(defaultTextColorString)
    }

    @Serializable
    data class Emotion(
        /**
         * Emotion key.
         */
        val key: String
    )
}
