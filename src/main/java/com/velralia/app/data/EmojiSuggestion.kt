/*
 * Describes an emoji suggestion, which may be a hashtag, with an optional order.
 */
package com.velralia.app.data

interface EmojiSuggestion {

    val id: String

    val name: String

    val order: Long?

    val color: Int

    val isHashtag: Boolean
}
