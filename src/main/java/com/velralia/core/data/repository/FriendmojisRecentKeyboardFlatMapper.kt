/*
 * Feeds the collector the repository's recent friendmoji sticker lists for a given locale, built
 * from the repository's active faces flow.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Sticker
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class FriendmojisRecentKeyboardFlatMapper(
    private val repository: StickerRepository,
) {
    suspend operator fun invoke(collector: FlowCollector<List<Sticker>>, locale: Locale) {
        // emitAll suspends until the inner flow completes and forwards every list it emits.
        collector.emitAll(
            repository.getFriendmojisRecentFlow(
                locale,
                repository.repositoryFace.activeFacesFlow,
                3,
            ),
        )
    }
}
