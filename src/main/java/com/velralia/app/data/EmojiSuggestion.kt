package com.velralia.app.data

interface EmojiSuggestion {

    fun getId(): String

    fun getName(): String

    /**
     * The order is nullable, so callers must handle a missing value.
     */
    fun getOrder(): Long?

    fun getColor(): Int

    fun isHashtag(): Boolean
}
