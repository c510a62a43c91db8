/*
 * Builds the suggestion stickers for one sticker pack. It takes the memoji flow for the caller's
 * face, optionally pairs it with a friend memoji flow, turns each emoji list into stickers, and
 * forwards them all to the collector.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerPackSuggestion
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.zip

internal class SuggestionStickerPackTransform(
    private val stickerRepository: StickerRepository,
    private val locale: Locale,
    private val stickerPack: StickerPackSuggestion,
    private val faceFriend: Face?
) {

    suspend operator fun invoke(collector: FlowCollector<List<Sticker>>, face: Face) {
        var emojisFlow = stickerRepository.repositoryEmojiSuggestions.getMemojisFlow(
            locale,
            face,
            stickerPack.suggestion
        )
        // zip pairs emissions one to one and stops when either flow ends. If the own flow emits 3
        // lists and the friend flow 2, only 2 combined lists come out, each with own emojis before
        // the friend's.
        if (faceFriend != null) {
            emojisFlow = emojisFlow.zip(
                stickerRepository.repositoryEmojiSuggestions.getFriendmojisFlow(
                    locale,
                    face,
                    faceFriend,
                    stickerPack.suggestion
                )
            ) { myfaceList, friendList ->
                myfaceList + friendList
            }
        }
        // faceFriend is passed even when null, so without a friend the stickers are built for the
        // single face.
        return emojisFlow.map { emojis ->
            stickerRepository.emojisToStickers(
                locale,
                emojis,
                face,
                faceFriend
            )
        }.let { collector.emitAll(it) }
    }
}
