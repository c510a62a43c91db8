/*
 * Room access to emoji suggestion rows, each tied to an emoji id and a locale. Rows can be
 * searched by text in both the suggestions and the hidden suggestions columns, or looked up by id,
 * locale or both. The search returns a Flow that runs the query again whenever emoji_suggestions
 * changes.
 */
package com.velralia.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.velralia.core.data.room.entity.EmojiSuggestionsRoom
import kotlinx.coroutines.flow.Flow
import java.util.Locale

@Dao
abstract class EmojiSuggestionsDao {

    /**
     * With no conflict strategy this uses Room's default ABORT, so inserting a row whose primary
     * key already exists throws.
     */
    @Insert
    abstract suspend fun insert(emojiSuggestions: EmojiSuggestionsRoom)

    /**
     * Matches the row by its primary key. If no row matches, nothing changes and no error is
     * raised.
     */
    @Update
    abstract suspend fun update(emojiSuggestions: EmojiSuggestionsRoom)

    /**
     * The query goes straight into LIKE, so the caller supplies any wildcards.
     */
    @Query("SELECT * FROM emoji_suggestions WHERE locale = :locale AND (suggestions LIKE :query OR suggestions_hidden LIKE :query)")
    abstract fun selectEmojiSuggestionsWithQueryFlow(locale: Locale, query: String): Flow<List<EmojiSuggestionsRoom>>

    /**
     * Gives this emoji's rows for every locale, or an empty list when it has none.
     */
    @Query("SELECT * FROM emoji_suggestions WHERE emoji_id = :emojiId")
    abstract suspend fun selectSuggestionsWithEmojiId(emojiId: String): List<EmojiSuggestionsRoom>

    /**
     * Returns null when nothing matches.
     */
    @Query("SELECT * FROM emoji_suggestions WHERE emoji_id = :emojiId AND locale = :locale")
    abstract suspend fun selectSuggestionsWithEmojiIdAndLocale(emojiId: String, locale: Locale): EmojiSuggestionsRoom?

    @Query("SELECT * FROM emoji_suggestions WHERE locale = :locale")
    abstract suspend fun selectSuggestionsWithLocale(locale: Locale): List<EmojiSuggestionsRoom>

    /**
     * Reads only the id column, so callers get the ids without loading any suggestion text.
     */
    @Query("SELECT emoji_id FROM emoji_suggestions WHERE locale = :locale")
    abstract suspend fun selectEmojiIdsWithLocale(locale: Locale): List<String>
}
