/*
 * Turns friend emoji suggestions into sticker lists, pairing each face emitted by the caller with
 * a fixed friend face, locale and suggestion name.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import com.velralia.core.data.Suggestion
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import java.util.Locale

internal fun StickerRepository.friendmojisForSuggestionFlow(
    faces: Flow<Face>,
    locale: Locale,
    faceFriend: Face,
    suggestion: Suggestion,
): Flow<List<Sticker>> {
    // flatMapLatest cancels the previous face's emoji query when a new face arrives, so only the
    // latest face's stickers are emitted.
    return faces.flatMapLatest { face ->
        repositoryEmojiSuggestions
            .getFriendmojisFlow(locale, face, faceFriend, suggestion.name)
            .map { emojis ->
                emojisToStickers(
                    locale,
                    emojis,
                    face,
                    faceFriend,
                )
            }
    }
}
