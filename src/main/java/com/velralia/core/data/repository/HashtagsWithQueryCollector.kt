/*
 * Ranks query matches into hashtag results. Exact case-insensitive matches come first, then
 * prefix, suffix and other matches, and each group is sorted by name length, then by name. Hidden
 * suggestions survive only as exact matches.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Hashtag
import com.velralia.core.data.Suggestion

import kotlinx.coroutines.flow.FlowCollector

class HashtagsWithQueryCollector(private val collector: FlowCollector<List<Hashtag>>, private val query: String): FlowCollector<List<Suggestion>> {

    // Shorter names first, then alphabetical.
    private val COMPARATOR = compareBy<Suggestion> { it.name.length }.thenBy { it.name }

    override suspend fun emit(value: List<Suggestion>) {

        // Each bucket is a sorted set on COMPARATOR, so two suggestions with the same name
        // collapse into the one added first.
        val exact = sortedSetOf(COMPARATOR)
        val start = sortedSetOf(COMPARATOR)
        val end = sortedSetOf(COMPARATOR)
        val contains = sortedSetOf(COMPARATOR)

        value.forEach { suggestion ->
            when {
                suggestion.name.equals(query, ignoreCase = true) -> exact.add(suggestion)
                // This is tested after the exact case, so a hidden suggestion is dropped unless it
                // equals the query.
                suggestion.isHidden -> null
                suggestion.name.startsWith(query, ignoreCase = true) -> start.add(suggestion)
                suggestion.name.endsWith(query, ignoreCase = true) -> end.add(suggestion)
                else -> contains.add(suggestion)
            }
        }

        // Concatenation keeps group order. For query "cat" this gives cat, cats, bobcat, scatter.
        collector.emit((exact + start + end + contains).toList())
    }
}
