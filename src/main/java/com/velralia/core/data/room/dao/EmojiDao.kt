/*
 * Room access for the emoji table, its emoji_sort ranking rows and a suggestion search through
 * emoji_suggestions. An emoji_sort row belongs to one locale, face_id_myself, face_id_friend and
 * category_id. A null friend means the user's own stickers and a null category means the general
 * list, so most queries pin all four columns to pick one list. Rows with is_invisible = 1 drop out
 * of the browse lists, but the suggestion searches do not test that column.
 */
package com.velralia.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velralia.core.data.room.entity.EmojiRoom
import com.velralia.core.data.room.entity.EmojiSortRoom
import kotlinx.coroutines.flow.Flow
import java.util.Date
import java.util.Locale

/**
 * Emojis and their per-locale, per-face ranking in emoji_sort. Lists run highest `order` first.
 */
@Dao
interface EmojiDao {

    /**
     * Room's default ABORT strategy applies, so a row that clashes on a key throws instead of
     * replacing the stored emoji.
     */
    @Insert
    suspend fun insertEmoji(emoji: EmojiRoom)

    /**
     * REPLACE deletes any row that clashes on a key and writes this one, so sending a rank again
     * overwrites it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEmojiSort(emoji: EmojiSortRoom)

    /**
     * The caller must put any % wildcards into suggestion, since it goes to LIKE as given;
     * '%happy%', for example, matches suggestion text that contains happy. Only the user's own
     * general list for the suggestion's locale qualifies.
     */
    @Query("SELECT emoji.* FROM emoji_suggestions INNER JOIN emoji ON emoji_suggestions.emoji_id = emoji.id INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji_suggestions.emoji_id AND emoji_sort.locale = emoji_suggestions.locale WHERE emoji_sort.locale = :locale AND emoji_sort.face_id_myself = :faceMyselfId AND emoji_sort.face_id_friend IS NULL AND emoji_sort.category_id IS NULL AND emoji_suggestions.suggestions LIKE :suggestion ORDER BY emoji_sort.`order` DESC")
    suspend fun selectMemoji(suggestion: String, locale: Locale, faceMyselfId: String): List<EmojiRoom>

    /**
     * This is the same search as selectMemoji, but only rows ranked for faceFriendId qualify.
     */
    @Query("SELECT emoji.* FROM emoji_suggestions INNER JOIN emoji ON emoji_suggestions.emoji_id = emoji.id INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji_suggestions.emoji_id AND emoji_sort.locale = emoji_suggestions.locale WHERE emoji_sort.locale = :locale AND emoji_sort.face_id_myself = :faceMyselfId AND emoji_sort.face_id_friend = :faceFriendId AND emoji_sort.category_id IS NULL AND emoji_suggestions.suggestions LIKE :suggestion ORDER BY emoji_sort.`order` DESC")
    suspend fun selectFriendmoji(suggestion: String, locale: Locale, faceMyselfId: String, faceFriendId: String): List<EmojiRoom>

    /**
     * The locale arrives as a plain String compared straight with emoji_sort.locale. IS NOT 1 also
     * keeps rows whose is_invisible is NULL, which a test of = 0 would drop.
     */
    @Query("SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id WHERE emoji_sort.locale = :languageTag AND emoji_sort.face_id_myself = :faceMyselfId AND emoji_sort.face_id_friend IS NULL AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 ORDER BY emoji_sort.`order` DESC")
    suspend fun selectMemojiEmojis(languageTag: String, faceMyselfId: String): List<EmojiRoom>

    /**
     * Returns the ids of every stored emoji, in no set order.
     */
    @Query("SELECT id FROM emoji")
    suspend fun selectEmojiIds(): List<String>

    /**
     * Emits null while no emoji has this emotion; when several share it, Room returns the first
     * row read.
     */
    @Query("SELECT * FROM emoji WHERE emotion = :emotion")
    fun selectEmojiWithEmotionFlow(emotion: String): Flow<EmojiRoom?>

    /**
     * One-shot form of the lookup above, with the same rules for null and for the first row.
     */
    @Query("SELECT * FROM emoji WHERE emotion = :emotion")
    suspend fun selectEmojiWithEmotion(emotion: String): EmojiRoom?

    @Query("SELECT * FROM emoji WHERE id = :id")
    suspend fun selectEmojiWithId(id: String?): EmojiRoom?

    @Query("SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = :languageTag AND emoji_sort.face_id_myself = :faceMyselfId AND (emoji_sort.face_id_friend = :faceFriendId OR emoji_sort.face_id_friend IS NULL) AND emoji_sort.category_id IS NULL ORDER BY emoji_sort.`order` DESC")
    fun selectEmojisForKeyboardSearchFlow(languageTag: String, faceMyselfId: String, faceFriendId: String?): Flow<List<EmojiRoom>>

    /**
     * ORDER BY RANDOM() LIMIT 1 picks one visible emoji from the user's own general list, or
     * returns null when that list is empty.
     */
    @Query("SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = :languageTag AND emoji_sort.face_id_myself = :faceMyselfId AND emoji_sort.face_id_friend IS NULL AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 ORDER BY RANDOM() LIMIT 1")
    suspend fun selectRandomMemoji(languageTag: String, faceMyselfId: String): EmojiRoom?

    @Query("SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = :languageTag AND emoji_sort.face_id_myself = :faceMyselfId AND emoji_sort.face_id_friend IS NULL AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 WHERE emoji.shared_at IS NOT NULL ORDER BY emoji.shared_at DESC LIMIT :recentStickersCount")
    suspend fun selectRecentEmojis(languageTag: String, faceMyselfId: String, recentStickersCount: Long): List<EmojiRoom>

    /**
     * Newest shared_at comes first, emojis never shared are left out, and the result stops at
     * recentStickersCount. For example, a count of 3 over five shared emojis gives the three
     * latest.
     */
    @Query("SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = :locale AND emoji_sort.face_id_myself = :faceMyselfId AND emoji_sort.face_id_friend IS NULL AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 WHERE emoji.shared_at IS NOT NULL ORDER BY emoji.shared_at DESC LIMIT :recentStickersCount")
    fun selectMemojisRecentFlow(locale: Locale, faceMyselfId: String, recentStickersCount: Int): Flow<List<EmojiRoom>>

    /**
     * Counterpart of the recent list for the friend face: only rows ranked for faceFriendId count,
     * with the same shared_at order and cap.
     */
    @Query("SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = :locale AND emoji_sort.face_id_myself = :faceMyselfId AND emoji_sort.face_id_friend = :faceFriendId AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 WHERE emoji.shared_at IS NOT NULL ORDER BY emoji.shared_at DESC LIMIT :recentStickersCount")
    fun selectFriendmojisRecentFlow(locale: Locale, faceMyselfId: String, faceFriendId: String, recentStickersCount: Int): Flow<List<EmojiRoom>>

    /**
     * Returns the whole visible list of the user's own faces in `order`, with no shared_at filter;
     * unlike selectMemojiEmojis, it puts the locale test in the ON clause.
     */
    @Query("SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = :languageTag AND emoji_sort.face_id_myself = :faceMyselfId AND (emoji_sort.face_id_friend IS NULL) AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 ORDER BY emoji_sort.`order` DESC")
    suspend fun selectMemojisWithRecent(languageTag: String, faceMyselfId: String): List<EmojiRoom>

    /**
     * Observable form of the user's own visible list; Room emits it again whenever the emoji or
     * emoji_sort table changes.
     */
    @Query("SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = :locale AND emoji_sort.face_id_myself = :faceMyselfId AND emoji_sort.face_id_friend IS NULL AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 ORDER BY emoji_sort.`order` DESC")
    fun selectMemojisFlow(locale: Locale, faceMyselfId: String): Flow<List<EmojiRoom>>

    /**
     * The = test never matches a null face_id_friend, so this yields only rows ranked for that
     * friend and never the user's own list.
     */
    @Query("SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = :locale AND emoji_sort.face_id_myself = :faceMyselfId AND emoji_sort.face_id_friend = :faceFriendId AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 ORDER BY emoji_sort.`order` DESC")
    fun selectFriendmojisFlow(locale: Locale, faceMyselfId: String, faceFriendId: String): Flow<List<EmojiRoom>>

    /**
     * faceFriendId may be null here, but = NULL is never true in SQL, so a null argument returns
     * an empty list.
     */
    @Query("SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = :languageTag AND emoji_sort.face_id_myself = :faceMyselfId AND emoji_sort.face_id_friend = :faceFriendId AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 ORDER BY emoji_sort.`order` DESC")
    suspend fun selectFriendmojisWithRecent(languageTag: String, faceMyselfId: String, faceFriendId: String?): List<EmojiRoom>

    /**
     * Category list: rows ranked for faceFriendId and the user's own rows (null friend) are mixed
     * in one `order` ranking. With a null faceFriendId, only the own rows remain.
     */
    @Query("SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.category_id = :categoryId WHERE emoji_sort.locale = :locale AND emoji_sort.face_id_myself = :faceMyselfId AND (emoji_sort.face_id_friend = :faceFriendId OR emoji_sort.face_id_friend IS NULL) AND emoji_sort.is_invisible IS NOT 1 ORDER BY emoji_sort.`order` DESC")
    suspend fun selectEmojisWithCategoryId(categoryId: String, locale: String, faceMyselfId: String, faceFriendId: String?): List<EmojiRoom>

    /**
     * Rewrites the listed metadata columns of one emoji found by id and leaves shared_at and dyn
     * as they are; an unknown id changes nothing.
     */
    @Query("UPDATE emoji SET emotion = :emotion, language = :language, dyn_set = :dynSet, categories = :categories, is_friendmoji = :isFriendmoji, is_animated = :isAnimated, is_paid = :isPaid, is_emotion_changeable = :isEmotionChangeable WHERE id = :id")
    suspend fun updateEmoji(id: String, emotion: String, language: String, dynSet: String?, categories: String, isFriendmoji: Boolean, isAnimated: Boolean, isPaid: Boolean, isEmotionChangeable: Boolean)

    /**
     * Passing null clears shared_at, which takes the emoji out of every recent list.
     */
    @Query("UPDATE emoji SET shared_at = :sharedAt WHERE id = :emojiId")
    suspend fun updateEmojiSharedAt(emojiId: String, sharedAt: Date?)

    /**
     * Sets dyn to NULL on every emoji at once, with no filter.
     */
    @Query("UPDATE emoji SET dyn = NULL")
    suspend fun updateEmojisClearDyn()

    /**
     * Gives every emoji of one dyn_set the same dyn; for example, all three emojis with dyn_set
     * 'a' receive it.
     */
    @Query("UPDATE emoji SET dyn = :dyn WHERE dyn_set = :dynSet")
    suspend fun updateEmojisDyn(dynSet: String, dyn: String)

    /**
     * Removes emojis whose dyn_set has no dyn, so calling this right after updateEmojisClearDyn
     * drops every emoji that has a dyn_set.
     */
    @Query("DELETE FROM emoji WHERE dyn_set IS NOT NULL AND dyn IS NULL")
    suspend fun deleteEmojiWithDynSetWithoutDyn()

    /**
     * Deletes only the emoji row; this statement does not touch its emoji_sort rows.
     */
    @Query("DELETE FROM emoji WHERE id = :id")
    suspend fun deleteWithId(id: String)

    /**
     * IS instead of = lets null arguments match null columns: a null faceFriendId selects the own
     * list and a null categoryId the general list, so one call clears exactly one ranking.
     */
    @Query("DELETE FROM emoji_sort WHERE locale = :languageTag AND face_id_myself = :faceMyselfId AND face_id_friend IS :faceFriendId AND category_id IS :categoryId")
    suspend fun deleteEmojiSort(languageTag: String, faceMyselfId: String, faceFriendId: String?, categoryId: String?)

    /**
     * Empties emoji_sort for every locale and face and leaves the emoji rows in place.
     */
    @Query("DELETE FROM emoji_sort")
    suspend fun deleteAllEmojiSortData()
}
