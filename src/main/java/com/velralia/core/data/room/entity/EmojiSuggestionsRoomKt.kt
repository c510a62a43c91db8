/*
 * Splits the ",,"-joined suggestion columns into Suggestion lists and marks each entry from the
 * hidden column as hidden.
 */
@file:JvmName("EmojiSuggestionsRoomKt")

package com.velralia.core.data.room.entity

import com.velralia.core.data.Suggestion
import com.velralia.core.data.SuggestionData

val EmojiSuggestionsRoom.suggestionsList: List<Suggestion>
    get() {
        // "a,,b" gives two visible entries, and a value with no ",," gives a single entry holding
        // the whole string.
        return suggestions
            .split(",,")
            .map { SuggestionData(name = it, isHidden = false) }
    }

val EmojiSuggestionsRoom.suggestionsHiddenList: List<Suggestion>
    get() {
        return suggestionsHidden
            .split(",,")
            .map { SuggestionData(name = it, isHidden = true) }
    }
