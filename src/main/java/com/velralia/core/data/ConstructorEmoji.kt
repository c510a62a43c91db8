package com.velralia.core.data

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import java.util.Locale

/**
 * A sticker of the sticker editor: the backend emoji [emoji] drawn with [face] and [emotion], with
 * a text bubble in [textBox] written in [textColor].
 */
@Parcelize
data class ConstructorEmoji(
    val emoji: String,
    override val emotion: String,
    val face: Face,
    val textColor: Int,
    val textBox: TextBox
) : Emoji, HasChangeableEmotion {

    override val id: String
        get() = emoji

    // Resolved once, when the emoji is created
    @IgnoredOnParcel
    override val language: String = Locale.getDefault().toLanguageTag()

    override val dyn: String?
        get() = null

    override val isFriendmoji: Boolean
        get() = false

    override val isAnimated: Boolean
        get() = false

    override val isPaid: Boolean
        get() = false

    override val isEmotionChangeable: Boolean
        get() = true

    /**
     * The text box as fractions of the sticker's width and height.
     */
    @Parcelize
    data class TextBox(
        val width: Float,
        val height: Float,
        val x: Float,
        val y: Float
    ) : Parcelable
}
