/*
 * Finds stored suggestions for an emoji and the emojis whose entries match a suggestion text, for
 * the user's own face and optionally a friend's face, using Room DAOs. A Room invalidation
 * observer on the emoji_suggestions and emoji_sort tables writes the current time into a
 * StateFlow. The flow-returning methods re-run their query on each new value through mapLatest,
 * which cancels any query still running. Every emoji query first awaits the sort repository's
 * fetchEmojisSorting for the same locale and faces, then turns the suggestion into a LIKE pattern.
 */
package com.velralia.core.data.repository

import android.os.SystemClock
import androidx.room.InvalidationTracker
import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.Suggestion
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.dao.EmojiDao
import com.velralia.core.data.room.dao.EmojiSuggestionsDao
import com.velralia.core.data.room.entity.suggestionsHiddenList
import com.velralia.core.data.room.entity.suggestionsList
import com.velralia.core.emoji.EmojiUtils
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapLatest

class EmojiSuggestionsRepository(
    db: MirrorDatabase,
    private val repositoryEmojiSort: EmojiSortRepository,
    private val repositoryFace: FaceRepository,
    private val emojiUtils: EmojiUtils
) {
    private val daoEmojiSuggestions: EmojiSuggestionsDao = db.emojiSuggestionsDao
    private val daoEmoji: EmojiDao = db.emojiDao

    /**
     * Starts at the current time, so a collector of either flow gets one query at once without
     * waiting for a table change.
     */
    private val channelTableUpdated = MutableStateFlow(SystemClock.elapsedRealtime())

    private val observerEmojiSuggestions = object : InvalidationTracker.Observer(
        arrayOf("emoji_suggestions", "emoji_sort")
    ) {
        override fun onInvalidated(tables: Set<String>) {
            channelTableUpdated.value = SystemClock.elapsedRealtime()
        }
    }

    init {
        // The observer is added here and is not removed anywhere in this class.
        db.invalidationTracker.addObserver(observerEmojiSuggestions)
    }

    suspend fun getSuggestionsForEmoji(emoji: Emoji, locale: Locale): List<Suggestion> {
        val emojiSuggestions = daoEmojiSuggestions.selectSuggestionsWithEmojiIdAndLocale(emoji.id, locale)
            ?: return emptyList()

        // Visible suggestions come first, then hidden ones; if there is no row for this emoji and
        // locale, the result is empty.
        return emojiSuggestions.suggestionsList + emojiSuggestions.suggestionsHiddenList
    }

    suspend fun getMemojisAndFriendmojis(
        locale: Locale,
        faceMyself: Face,
        faceFriend: Face?,
        suggestion: String
    ): List<Emoji> {
        val memojis = getMemojis(locale, faceMyself, suggestion)
        // Without a friend face, only memojis are returned; otherwise memojis come before
        // friendmojis.
        if (faceFriend == null) return memojis
        val friendmojis = getFriendmojis(locale, faceMyself, faceFriend, suggestion)

        return memojis + friendmojis
    }

    suspend fun getMemojisAndFriendmojis(suggestion: String): List<Emoji> {
        // Suspends until activeFacesFlow emits, then uses only that first value, together with the
        // default locale.
        val faces = repositoryFace.activeFacesFlow.first()

        return getMemojisAndFriendmojis(
            Locale.getDefault(), faces.faceMyself, faces.faceFriend, suggestion
        )
    }

    fun getMemojisFlow(
        locale: Locale,
        faceMyself: Face,
        suggestion: String
    ): Flow<List<Emoji>> {
        // The timestamp value itself is ignored; each emission only triggers a fresh query with
        // the arguments captured here.
        return channelTableUpdated.mapLatest {
            getMemojis(locale, faceMyself, suggestion)
        }
    }

    private suspend fun getMemojis(
        locale: Locale,
        faceMyself: Face,
        suggestion: String
    ): List<Emoji> {
        // Awaited before every query, including each re-run triggered from getMemojisFlow.
        repositoryEmojiSort.fetchEmojisSorting(locale, faceMyself)

        val preprocessedSuggestion = preprocessSuggestion(suggestion)

        return daoEmoji.selectMemoji(
            preprocessedSuggestion,
            locale,
            faceMyself.id
        )
    }

    fun getFriendmojisFlow(
        locale: Locale,
        faceMyself: Face,
        faceFriend: Face,
        suggestion: String
    ): Flow<List<Emoji>> {
        return channelTableUpdated.mapLatest {
            getFriendmojis(locale, faceMyself, faceFriend, suggestion)
        }
    }

    private suspend fun getFriendmojis(
        locale: Locale,
        faceMyself: Face,
        faceFriend: Face,
        suggestion: String
    ): List<Emoji> {
        repositoryEmojiSort.fetchEmojisSorting(locale, faceMyself, faceFriend)

        val preprocessedSuggestion = preprocessSuggestion(suggestion)

        return daoEmoji.selectFriendmoji(
            preprocessedSuggestion,
            locale,
            faceMyself.id,
            faceFriend.id
        )
    }

    // Builds a LIKE pattern matching the suggestion as a ",,"-delimited entry
    private fun preprocessSuggestion(suggestion: String): String {
        // For example, "Thumbs-Up" becomes "%,,thumbsup,,%", which matches a whole ",,"-delimited
        // entry rather than part of one. Lowercasing uses the default locale, not the locale
        // parameter.
        return "%,," + suggestion
            .replace("\"", "")
            .replace("-", "")
            .lowercase(Locale.getDefault()) + ",,%"
    }

    suspend fun getWhatsAppEmojisForEmojiWithId(emojiId: String): List<String> {
        val resultSet = mutableSetOf<String>()
        val emojiSuggestions = daoEmojiSuggestions.selectSuggestionsWithEmojiId(emojiId)

        // Rows are scanned in DAO order, visible suggestions before hidden ones, keeping names
        // that isEmoji accepts. Because the results go into a set, duplicate names count once.
        for (entry in emojiSuggestions) {
            for (suggestion in (entry.suggestionsList + entry.suggestionsHiddenList)) {
                if (emojiUtils.isEmoji(suggestion.name)) {
                    resultSet.add(suggestion.name)
                }

                // Checked after each suggestion, so the scan stops as soon as two distinct emojis
                // are found.
                if (resultSet.size == 2) {
                    return resultSet.toList()
                }
            }
        }

        return resultSet.toList()
    }
}
