/*
 * Asks the IME to rebuild its suggestions for every query string the collected flow emits.
 */
package com.velralia.feature.keyboard

import kotlinx.coroutines.flow.FlowCollector

class SearchQueryCollector(private val ime: MirrorIME) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // An empty query falls back to suggestions built without a query.
        if (value.isNotEmpty()) {
            ime.createSuggestionsWithQueryObservable(value)
        } else {
            ime.createSuggestionsObservableWithoutQuery()
        }
    }
}
