/*
 * Extension properties decode the JSON string-array columns of StickerSuggestionsRoom into
 * Suggestion lists. Entries from suggestions_hidden are tagged true and the rest false. Each read
 * parses the text again, and malformed JSON makes Jackson throw.
 */
@file:JvmName("StickerSuggestionsRoomKt")

package com.velralia.core.data.room.entity

import com.fasterxml.jackson.core.type.TypeReference
import com.velralia.core.MirrorObjectMapperFactory
import com.velralia.core.data.Suggestion
import com.velralia.core.data.SuggestionData

private val OBJECT_MAPPER = MirrorObjectMapperFactory.createObjectMapper()

/**
 * For suggestions text ["hi","ok"], this yields two SuggestionData entries, each with false.
 */
val StickerSuggestionsRoom.suggestionsList: List<Suggestion>
    get() = OBJECT_MAPPER
        .readValue<List<String>>(suggestions, object : TypeReference<List<String>>() {})
        .map { suggestionText ->
            SuggestionData(suggestionText, false)
        }

val StickerSuggestionsRoom.suggestionsHiddenList: List<Suggestion>
    get() = OBJECT_MAPPER
        .readValue<List<String>>(suggestionsHidden, object : TypeReference<List<String>>() {})
        .map { suggestionText ->
            SuggestionData(suggestionText, true)
        }
