/*
 * Keeps the emoji_suggestion and emoji_to_suggestion SQLite tables in step with a stickers
 * response and reads them back as EmojiSuggestion objects. A sync through insertSuggestions
 * upserts each lowercased emoji and friendmoji suggestion, drops stored rows the response no
 * longer lists, recolors suggestions from the hashtags their emojis share, and then writes the
 * hashtags themselves. Reads map cursor rows through EmojiSuggestionSQLite and close each cursor
 * before returning. One shared instance comes from getInstance, and its synchronized methods lock
 * that instance, so a sync and the synchronized list reads do not interleave.
 */
package com.velralia.app.data

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.velralia.app.MirrorApplication
import com.velralia.app.network.responses.GetStickersResponse
import java.util.Locale
import java.util.TreeSet

class EmojiSuggestionRepository private constructor(private val context: Context) {

    /**
     * The helper comes from the application object, not from the context given to the constructor;
     * public reads open its readable database, while methods taking a db write through whatever
     * database the caller passes and begin no transaction of their own.
     */
    private val sqLiteOpenHelper = MirrorApplication.instance.sqLiteOpenHelper

    @Synchronized fun insertSuggestions(db: SQLiteDatabase, response: GetStickersResponse) {
        val suggestionsFromEmojis = response.emojis.flatMap {  it.suggestions }
        val suggestionsFromFriendmojis = response.friendmojis.flatMap { it.emojis.toList() }.flatMap { it.suggestions }
        val suggestions = suggestionsFromEmojis + suggestionsFromFriendmojis

        // Lowercasing with the device's default locale gives the row keys, and every lookup here
        // lowercases the same way; the HashSet collapses variants, so "Cat" and "cat" become one
        // row.
        val suggestionsNew = HashSet(suggestions.map { it.lowercase(Locale.getDefault()) })
        // Read before the inserts below, so this holds only rows that existed before this sync.
        val suggestionsOld = selectSuggestions(db)

        for (suggestionNew in suggestionsNew) {
            // Plain suggestions start with the default color and no order; CONFLICT_REPLACE makes
            // a clash on a table constraint overwrite the stored row instead of failing.
            insertSuggestion(db, suggestionNew, suggestionNew, MirrorSQLiteOpenHelper.DEFAULT_SUGGESTION_COLOR, null, false)
        }

        for (suggestionOld in suggestionsOld) {
            // Hashtag rows count as old rows too, so a hashtag that no emoji lists is deleted
            // here, links included, and is written again by the final loop.
            if (!suggestionsNew.contains(suggestionOld.id)) {
                deleteSuggestion(db, suggestionOld)
            }
        }

        // Colors are applied only after the plain rows exist, because this step updates rows and
        // inserts none.
        recalculateSuggestionsColors(db, response)

        // Hashtags go last, so where a key collides with a plain row, CONFLICT_REPLACE keeps the
        // hashtag's name, color, sort order and flag.
        for (hashtag in response.hashtagMapLowercased.values) {
            val s = hashtag.name.lowercase(Locale.getDefault())
            insertSuggestion(db, s, hashtag.name, hashtag.color, hashtag.sortOrder, true)
        }
    }

    /**
     * Only response.emojis feed the colors, so suggestions that come solely from friendmojis keep
     * the default. Each emoji passes the colors of its hashtag-matching suggestions to all of its
     * suggestions, and the smallest color wins because TreeSet sorts ascending. Example: an emoji
     * with "Cat" and "Pet", where hashtag "pet" has color 5, gives both keys {5}; if another emoji
     * adds color 3 to "cat", cat gets 3 while pet keeps 5.
     */
    private fun recalculateSuggestionsColors(db: SQLiteDatabase, response: GetStickersResponse) {
        val suggestions = response.emojis.flatMap {  it.suggestions }
        val suggestionToColors = suggestions.map { it.lowercase(Locale.getDefault()) to TreeSet<Int>() }.toMap()

        for (emoji in response.emojis) {
            val suggestionColors = emoji.suggestions.mapNotNull { response.hashtagMapLowercased[it.lowercase(Locale.getDefault())]?.color }

            for (suggestion in emoji.suggestions) {
                if (suggestionColors.isNotEmpty()) {
                    suggestionToColors[suggestion.lowercase(Locale.getDefault())]?.addAll(suggestionColors)
                }
            }
        }

        for ((suggestionId, colors) in suggestionToColors) {
            // An empty set means none of the suggestion's emojis matched a hashtag, so the row is
            // reset to the default color.
            val color = if (colors.size > 0) colors.first() else MirrorSQLiteOpenHelper.DEFAULT_SUGGESTION_COLOR
            val cv = ContentValues()
            cv.put("color", color)
            db.update("emoji_suggestion", cv, "suggestion = ?", arrayOf(suggestionId));
        }
    }

    /**
     * Plain suggestions pass the lowercased text as both id and name, while hashtags keep their
     * original spelling as name.
     */
    private fun insertSuggestion(db: SQLiteDatabase, id: String, name: String, color: Int, order: Long?, isHashtag: Boolean) {
        val cv = ContentValues()
        cv.put("suggestion", id)
        cv.put("suggestion_name", name)
        cv.put("color", color)
        cv.put("suggestion_order", order)
        cv.put("is_hashtag", isHashtag)
        db.insertWithOnConflict("emoji_suggestion", null, cv, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun selectSuggestion(suggestionId: String): EmojiSuggestion? {
        val db = sqLiteOpenHelper.readableDatabase

        return selectSuggestion(db, suggestionId)
    }

    private fun selectSuggestion(db: SQLiteDatabase, suggestionId: String): EmojiSuggestion? {
        val cursor = db.query("emoji_suggestion", null, "suggestion = ?",
                arrayOf(suggestionId), null, null, null)

        try {
            val columnIndexId = cursor.getColumnIndex("suggestion")
            val columnIndexName = cursor.getColumnIndex("suggestion_name")
            val columnIndexColor = cursor.getColumnIndex("color")
            val columnIndexOrder = cursor.getColumnIndex("suggestion_order")
            val columnIndexIsHashtag = cursor.getColumnIndex("is_hashtag")

            // Only the first matching row is read; with none, the method returns null.
            if (cursor.moveToNext()) {
                // The constructor reads every column at once, so the returned object no longer
                // needs the cursor that the finally block closes.
                return EmojiSuggestionSQLite(cursor, columnIndexId, columnIndexName, columnIndexColor, columnIndexOrder, columnIndexIsHashtag)
            }
        } finally {
            cursor.close()
        }

        return null
    }

    fun selectSuggestions(): List<EmojiSuggestion> {
        val db = sqLiteOpenHelper.readableDatabase

        return selectSuggestions(db)
    }

    fun selectHashtags(): List<EmojiSuggestion> {
        val db = sqLiteOpenHelper.readableDatabase

        return selectHashtags(db)
    }

    @Synchronized private fun selectSuggestions(db: SQLiteDatabase): List<EmojiSuggestion> {
        val cursor = db.query("emoji_suggestion", null, null, null, null, null, null)

        return cursorToEmojiSuggestionList(cursor)
    }

    @Synchronized private fun selectHashtags(db: SQLiteDatabase): List<EmojiSuggestion> {
        // insertSuggestion stores the Boolean flag as 1 or 0, so "1" selects the hashtag rows,
        // listed by their sort order.
        val cursor = db.query("emoji_suggestion", null, "is_hashtag = ?",
                arrayOf("1"), null, null, "suggestion_order ASC")

        return cursorToEmojiSuggestionList(cursor)
    }

    /**
     * Drains the cursor into a list and closes it even if reading a row throws; an empty result
     * gives an empty list.
     */
    private fun cursorToEmojiSuggestionList(cursor: Cursor): List<EmojiSuggestion> {
        val suggestions = ArrayList<EmojiSuggestion>()

        try {
            // Column indexes are resolved once per query and handed to each row object rather than
            // looked up per row.
            val columnIndexId = cursor.getColumnIndex("suggestion")
            val columnIndexName = cursor.getColumnIndex("suggestion_name")
            val columnIndexColor = cursor.getColumnIndex("color")
            val columnIndexOrder = cursor.getColumnIndex("suggestion_order")
            val columnIndexIsHashtag = cursor.getColumnIndex("is_hashtag")

            while (cursor.moveToNext()) {
                suggestions.add(EmojiSuggestionSQLite(cursor, columnIndexId, columnIndexName, columnIndexColor, columnIndexOrder, columnIndexIsHashtag))
            }
        } finally {
            cursor.close()
        }

        return suggestions
    }

    @Synchronized fun insertSuggestions(db: SQLiteDatabase, emojiId: String, suggestions: List<String>) {
        // Existing links for this emoji are removed first, so the call replaces its whole
        // suggestion list; an empty list leaves the emoji with no links.
        db.delete("emoji_to_suggestion", "emoji_id = ?", arrayOf(emojiId))

        for (suggestion in suggestions.map { it.lowercase(Locale.getDefault()) }) {
            val cvEmojiToSuggestion = ContentValues()
            cvEmojiToSuggestion.put("emoji_id", emojiId)
            cvEmojiToSuggestion.put("suggestion_id", suggestion)
            // CONFLICT_IGNORE skips a row that breaks a table constraint, such as a duplicate pair
            // where one is declared, instead of aborting the loop.
            db.insertWithOnConflict("emoji_to_suggestion", null, cvEmojiToSuggestion, SQLiteDatabase.CONFLICT_IGNORE)
        }
    }

    fun deleteSuggestion(db: SQLiteDatabase, suggestion: EmojiSuggestion) {
        deleteSuggestion(db, suggestion.id)
    }

    @Synchronized fun deleteSuggestion(db: SQLiteDatabase, suggestion: String) {
        // Links go first so no emoji_to_suggestion row is left naming the removed key.
        db.delete("emoji_to_suggestion", "suggestion_id = ?", arrayOf(suggestion))
        db.delete("emoji_suggestion", "suggestion = ?", arrayOf(suggestion))
    }

    @Synchronized fun delete(db: SQLiteDatabase) {
        db.delete("emoji_to_suggestion", null, null)
        db.delete("emoji_suggestion", null, null)
    }

    companion object {
        private var instance: EmojiSuggestionRepository? = null
        /**
         * Lazily builds the one shared instance under the companion's lock and keeps only the
         * application context, not a short-lived one.
         */
        @JvmStatic @Synchronized fun getInstance(context: Context): EmojiSuggestionRepository {
            if (instance == null)
                instance = EmojiSuggestionRepository(context.applicationContext)

            return instance!!
        }
    }
}
