/*
 * Builds the stickers for a suggested sticker pack by querying emojis for the pack's suggestion
 * with the user's face, optionally adding friend emojis, and passing every resulting list to
 * emojisToStickers with the same faces it was queried for.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerPackSuggestion
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.zip

internal fun Sticker2Repository.getStickersForSuggestionStickerPackFlow(
    locale: Locale,
    stickerPack: StickerPackSuggestion,
    faceFriend: Face?,
    faceMyself: Face
): Flow<List<Sticker>> {
    val memojisFlow = repositoryEmojiSuggestions.getMemojisFlow(
        locale,
        faceMyself,
        stickerPack.suggestion
    )

    // With a friend face, the friend emojis are appended after the user's own ones.
    val flowEmojis = when {
        faceFriend != null -> {
            // zip pairs the two flows one emission to one, so a combined list appears only after
            // both have emitted, and the result ends as soon as either flow completes.
            memojisFlow.zip(
                repositoryEmojiSuggestions.getFriendmojisFlow(
                    locale,
                    faceMyself,
                    faceFriend,
                    stickerPack.suggestion
                )
            ) { memojis, friendmojis -> memojis + friendmojis }
        }
        else -> {
            memojisFlow
        }
    }

    return flowEmojis.map { emojis ->
        emojisToStickers(
            locale,
            emojis,
            faceMyself,
            faceFriend
        )
    }
}
