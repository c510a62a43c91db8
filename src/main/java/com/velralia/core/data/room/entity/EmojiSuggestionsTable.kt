/*
 * Keeps the names of the emoji_suggestions table and its four columns in one place for queries and
 * the entity.
 */
package com.velralia.core.data.room.entity

/**
 * Table and column names of [EmojiSuggestionsRoom].
 */
object EmojiSuggestionsTable {
    const val TABLE_NAME = "emoji_suggestions"
    const val COLUMN_EMOJI_ID = "emoji_id"
    const val COLUMN_LOCALE = "locale"
    const val COLUMN_SUGGESTIONS = "suggestions"
    const val COLUMN_SUGGESTIONS_HIDDEN = "suggestions_hidden"
}
