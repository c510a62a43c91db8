/*
 * Maps each emoji list fetched by locale, face and the suggestion's name to stickers for that
 * face; no other suggestion field reaches the lookup.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Face
import com.velralia.core.data.Suggestion
import java.util.Locale
import kotlinx.coroutines.flow.map

internal fun Sticker2Repository.memojisForSuggestionFlow(
    locale: Locale,
    suggestion: Suggestion,
    face: Face
) = repositoryEmojiSuggestions
    .getMemojisFlow(locale, face, suggestion.name)
    .map { emojis ->
        suggestionStickers(
            locale = locale,
            emojis = emojis,
            face = face
        )
    }
