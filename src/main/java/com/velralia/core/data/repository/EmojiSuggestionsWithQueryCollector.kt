/*
 * Flattens stored emoji suggestion rows into one list for a query. Visible entries match by
 * substring and hidden entries only by exact name. Each filtered result is forwarded downstream.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Suggestion
import com.velralia.core.data.room.entity.EmojiSuggestionsRoom
import com.velralia.core.data.room.entity.suggestionsHiddenList
import com.velralia.core.data.room.entity.suggestionsList

import kotlinx.coroutines.flow.FlowCollector

class EmojiSuggestionsWithQueryCollector(private val collector: FlowCollector<List<Suggestion>>, private val query: String): FlowCollector<List<EmojiSuggestionsRoom>> {

    override suspend fun emit(value: List<EmojiSuggestionsRoom>) {

        // A linked set drops suggestions that repeat across rows, or across the visible and hidden
        // lists, using Suggestion's own equality and keeping first-seen order.
        val suggestions = mutableSetOf<Suggestion>()

        value.forEach {

            // Matching here is case-sensitive, and the repository passes a lowercased query.
            suggestions.addAll(
                it.suggestionsList.filter { suggestion -> suggestion.name.contains(query) } +
                        it.suggestionsHiddenList.filter { suggestion -> suggestion.name == query }
            )
        }

        collector.emit(suggestions.toList())
    }
}
