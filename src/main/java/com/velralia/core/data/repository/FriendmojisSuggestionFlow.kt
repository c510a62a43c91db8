/*
 * Streams friendmoji stickers for a suggestion: the suggestion's name keys the friendmoji lookup,
 * and each emitted emoji list becomes stickers for both faces.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Face
import com.velralia.core.data.Suggestion
import java.util.Locale
import kotlinx.coroutines.flow.map

internal fun Sticker2Repository.friendmojisSuggestionFlow(
    locale: Locale,
    faceMyself: Face,
    faceFriend: Face,
    suggestion: Suggestion
) = repositoryEmojiSuggestions.getFriendmojisFlow(
    locale,
    faceMyself,
    faceFriend,
    suggestion.name
).map {
    friendmojisSuggestionStickers(
        locale,
        faceMyself,
        faceFriend,
        it
    )
}
