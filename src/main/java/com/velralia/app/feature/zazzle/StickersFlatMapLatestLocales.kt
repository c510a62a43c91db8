/*
 * Given a locale, forwards the repository's friendmoji sticker flow for the face fixed at
 * construction.
 */
package com.velralia.app.feature.zazzle

import com.velralia.app.zazzle.FriendmojiStickersUseCase
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class StickersFlatMapLatestLocales(
    private val useCase: FriendmojiStickersUseCase,
    private val face: Face
) : suspend (FlowCollector<List<Sticker>>, Locale) -> Unit {

    override suspend fun invoke(
        flowCollector: FlowCollector<List<Sticker>>,
        locale: Locale
    ) {
        // Reads the use case's repositorySticker directly and pairs the passed locale with the
        // stored face.
        flowCollector.emitAll(useCase.repositorySticker.getFriendmojisFlow(locale, face))
    }
}
