/*
 * Reads suggestions from the Room suggestion table and ranks fuzzy search results for display. A
 * query longer than one character is searched in lowercase for the given locale. Its results are
 * then split into exact, prefix, suffix and other matches and concatenated in that order. Null or
 * shorter queries fall back to HashtagRepository.getHashtags for the same locale. The Single
 * variant is built from the Observable with singleOrError.
 */
package com.velralia.app.data

import android.content.Context
import com.velralia.app.data.room.MirrorDatabase
import io.reactivex.Completable
import io.reactivex.Observable

class SuggestionRepository(
        context: Context,
        db: MirrorDatabase,
        private val repositoryHashtag: HashtagRepository
) {

    private val daoSuggestion = db.suggestionDao

    fun getSuggestionWithIdMaybe(suggestionId: String) = daoSuggestion.selectSuggestionWithIdMaybe(suggestionId).cast(Suggestion::class.java)

    fun getSuggestionsWithIdObservable(suggestionId: String): Observable<out List<Suggestion>> =
            daoSuggestion.selectSuggestionWithIdFlowable(suggestionId)
                    .toObservable()

    fun getSuggestionsWithQuerySingle(query: String?, locale: String) =
            getSuggestionsWithQueryObservable(query, locale).singleOrError()

    fun getSuggestionsWithQueryObservable(query: String?, locale: String): Observable<out List<Suggestion>> {
        // The length check decides the source: for example, "a" goes to hashtags while "ab" is
        // searched in the database.
        if (query != null && query.length > 1) {
            // The DAO receives the lowercased query, while the bucket checks below compare the
            // original query ignoring case.
            return daoSuggestion.selectSuggestionsFuzzyFlowable(query.toLowerCase(), locale)
                    .toObservable()
                    .map { rawSuggestions ->

                        // Exact matches first, then prefix, suffix and other matches; hidden ones only on exact match
                        val comparator = compareBy<Suggestion> { it.name.length }.thenBy { it.name }
                        // Each set orders by name length, then name, so "cat" comes before "cats".
                        // Two suggestions with an identical name compare equal, so only the first
                        // one added is kept.
                        val equalTo = sortedSetOf(comparator)
                        val startsWith = sortedSetOf(comparator)
                        val endsWith = sortedSetOf(comparator)
                        val matchSomewhere = sortedSetOf(comparator)

                        rawSuggestions.forEach {
                            // The comparison ignores case, so the query "Cat" equals the name
                            // "cat".
                            if (it.name.equals(query, true)) {
                                equalTo.add(it)
                            } else {
                                if (it.isHidden) {
                                    return@forEach
                                }

                                // The else-if chain puts each suggestion in one bucket only: for
                                // query "ab", the name "abcab" lands in startsWith, not endsWith.
                                if (it.name.startsWith(query, ignoreCase = true)) {
                                    startsWith.add(it)
                                } else if (it.name.endsWith(query, ignoreCase = true)) {
                                    endsWith.add(it)
                                } else {
                                    matchSomewhere.add(it)
                                }
                            }
                        }

                        // Set plus keeps insertion order, so the result lists the buckets in
                        // priority order.
                        equalTo + startsWith + endsWith + matchSomewhere

                    }
                    .map { it.toList() }
        }

        return repositoryHashtag.getHashtags(locale)
    }

    fun deleteAll(): Completable {
        return Completable.create { emitter ->

            if (!emitter.isDisposed) {
                // There is no subscribeOn, so the delete runs on the subscribing thread.
                daoSuggestion.delete()

                emitter.onComplete()
            }

        }
    }

}
