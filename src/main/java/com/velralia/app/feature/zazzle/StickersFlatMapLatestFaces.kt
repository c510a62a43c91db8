/*
 * Turns the selected friend face into a sticker stream: a face forwards the use case's sticker
 * flow, and null gives an empty list.
 */
package com.velralia.app.feature.zazzle

import com.velralia.app.zazzle.FriendmojiStickersUseCase
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emitAll

class StickersFlatMapLatestFaces(
    private val useCase: FriendmojiStickersUseCase
) : suspend (FlowCollector<List<Sticker>>, Face?) -> Unit {

    override suspend fun invoke(
        flowCollector: FlowCollector<List<Sticker>>,
        selectedFriendFace: Face?
    ) {
        // For null, the empty MutableStateFlow never completes, so emitAll suspends until the
        // collector is cancelled.
        flowCollector.emitAll(
            selectedFriendFace?.run { useCase.getStickersFlow(this) } ?: MutableStateFlow(emptyList())
        )
    }
}
