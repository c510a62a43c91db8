/*
 * Takes a collector and a friends list, and forwards the selected-index state flow with each index
 * mapped to that list's face, or null.
 */
package com.velralia.app.feature.zazzle

import com.velralia.core.data.Face
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.mapLatest

class SelectedFriendFacesFlatMapLatest(
    private val useCase: SelectedFriendFaceUseCase
) : suspend (FlowCollector<Face?>, List<Face>) -> Unit {

    override suspend fun invoke(flowCollector: FlowCollector<Face?>, friendsFaces: List<Face>) {
        val lookup = SelectedFriendFaceLookup(friendsFaces)
        // mapLatest cancels a lookup that is still running when a newer index arrives.
        flowCollector.emitAll(useCase.selectedFriendFaceIndexStateFlow.mapLatest { lookup(it) })
    }
}
