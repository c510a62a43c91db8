/*
 * Serves hashtag suggestions for a typed query. Queries of two or more characters run a database
 * search whose rows are filtered and then ranked by two collector stages. Null or shorter queries
 * fall back to the category flow. It also lists every stored suggestion name for a locale. Both
 * stages wrap the upstream flow in a new cold flow, so no work runs until the result is collected.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Hashtag
import com.velralia.core.data.Suggestion
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.entity.EmojiSuggestionsRoom
import com.velralia.core.data.room.entity.suggestionsHiddenList
import com.velralia.core.data.room.entity.suggestionsList

import java.util.Locale

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class SuggestionRepository constructor(
    db: MirrorDatabase,
    private val repositoryCategory: CategoryRepository,
) {

    private val daoEmojiSuggestions = db.emojiSuggestionsDao

    suspend fun getHashtagsWithQueryFlow(query: String?, locale: Locale): Flow<List<Hashtag>> {

        // A null or one-character query returns categories instead: "c" shows categories, while
        // "ca" searches.
        if(query != null && query.length > 1)
            // The lowercased query drives the search and filter, while ranking gets the query as
            // typed, which its case-insensitive comparisons tolerate.
            return selectEmojiSuggestionsWithQueryFlow(locale, query.lowercase(Locale.getDefault())).hashtagsWithQueryFlow(query)
        else
            return repositoryCategory.getCategoriesFlow(locale)
    }

    private fun selectEmojiSuggestionsWithQueryFlow(locale: Locale, query: String): Flow<List<Suggestion>> {
        // The query is lowercased again and wrapped in percent signs, so "cat" becomes "%cat%".
        return daoEmojiSuggestions.selectEmojiSuggestionsWithQueryFlow(locale, "%${query.lowercase(Locale.getDefault())}%").emojiSuggestionsWithQueryFlow(query)
    }

    suspend fun getSuggestionNames(locale: Locale): List<String> {
        // Visible and hidden names are returned together, and names repeated across rows are kept.
        return daoEmojiSuggestions.selectSuggestionsWithLocale(locale).flatMap { suggestionsRoom ->
            suggestionsRoom.suggestionsList + suggestionsRoom.suggestionsHiddenList
        }.map { it.name }
    }

    // Ranks each emitted suggestion list against the original query.
    private fun Flow<List<Suggestion>>.hashtagsWithQueryFlow(query: String): Flow<List<Hashtag>> = flow {
        // Each upstream emission is ranked again and re-emitted, so every new database result
        // yields a fresh hashtag list.
        this@hashtagsWithQueryFlow.collect(HashtagsWithQueryCollector(this, query))
    }

    // Keeps only the suggestions whose names contain the query.
    private fun Flow<List<EmojiSuggestionsRoom>>.emojiSuggestionsWithQueryFlow(query: String): Flow<List<Suggestion>> = flow {
        this@emojiSuggestionsWithQueryFlow.collect(EmojiSuggestionsWithQueryCollector(this, query))
    }
}
