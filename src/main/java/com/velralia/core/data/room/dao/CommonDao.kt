package com.velralia.core.data.room.dao

abstract class CommonDao {

    abstract suspend fun clearContact()

    abstract suspend fun clearContactFace()

    abstract suspend fun clearKeyVal()

    abstract suspend fun clearFace()

    abstract suspend fun clearCategory()

    abstract suspend fun clearEmoji()

    abstract suspend fun clearSharedItem()

    abstract suspend fun clearLocalSticker()

    abstract suspend fun clearEmojiSuggestions()

    /**
     * Clears each table in turn, contact faces first and contacts last; an exception stops the
     * remaining clears.
     */
    open suspend fun clearAll() {
        clearContactFace()
        clearKeyVal()
        clearFace()
        clearCategory()
        clearEmoji()
        clearSharedItem()
        clearLocalSticker()
        clearEmojiSuggestions()
        clearContact()
    }
}
