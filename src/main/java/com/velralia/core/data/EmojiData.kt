/*
 * Parcelable implementation of Emoji, used to hold emoji data as an immutable value; the secondary
 * constructor copies any Emoji into it.
 */
package com.velralia.core.data

import kotlinx.parcelize.Parcelize

@Parcelize
data class EmojiData(
        override val id: String,
        override val emotion: String,
        override val language: String?,
        override val dyn: String?,
        override val isFriendmoji: Boolean,
        override val isAnimated: Boolean,
        override val isPaid: Boolean,
        override val isEmotionChangeable: Boolean = false
) : Emoji {

    /**
     * Copies every property, including isEmotionChangeable, so its false default applies only to
     * direct construction.
     */
    constructor(emoji: Emoji): this(emoji.id, emoji.emotion, emoji.language, emoji.dyn, emoji.isFriendmoji, emoji.isAnimated, emoji.isPaid, emoji.isEmotionChangeable)

}
