package com.velralia.app.feature.zazzle

import com.velralia.core.data.Face
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emitAll

class StickersFlatMapLatestFaces(
    private val useCase: FriendmojiStickersUseCase
) : suspend (FlowCollector<List<FriendmojiStickerUrls>>, Face?) -> Unit {

    override suspend fun invoke(
        flowCollector: FlowCollector<List<FriendmojiStickerUrls>>,
        selectedFriendFace: Face?
    ) {
        // With no friend selected, this emits one empty list and then waits, because a state flow
        // never completes.
        flowCollector.emitAll(
            selectedFriendFace?.run { useCase.getStickersFlow(this) } ?: MutableStateFlow(emptyList())
        )
    }
}
