/*
 * Declares one DELETE per table and clearAll, which empties nine tables by calling those deletes
 * in a fixed order, starting with contact_face and ending with contact.
 */
package com.velralia.core.data.room.dao

import androidx.room.Dao
import androidx.room.Query

@Dao
abstract class CommonDao {

    @Query("DELETE FROM contact")
    abstract suspend fun clearContact()

    @Query("DELETE FROM contact_face")
    abstract suspend fun clearContactFace()

    @Query("DELETE FROM keyvalue")
    abstract suspend fun clearKeyVal()

    @Query("DELETE FROM face")
    abstract suspend fun clearFace()

    @Query("DELETE FROM category")
    abstract suspend fun clearCategory()

    @Query("DELETE FROM emoji")
    abstract suspend fun clearEmoji()

    @Query("DELETE FROM shared_item")
    abstract suspend fun clearSharedItem()

    @Query("DELETE FROM local_sticker")
    abstract suspend fun clearLocalSticker()

    @Query("DELETE FROM emoji_suggestions")
    abstract suspend fun clearEmojiSuggestions()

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
