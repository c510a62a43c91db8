/*
 * Unwraps each ActiveFaces value to its friend FaceRoom and sends it to the wrapped collector.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.room.entity.FaceRoom
import kotlinx.coroutines.flow.FlowCollector

internal class FaceFriendMappingCollector(
    private val collector: FlowCollector<FaceRoom>
) : FlowCollector<FaceRepository.ActiveFaces> {
    override suspend fun emit(value: FaceRepository.ActiveFaces) {
        // A null faceFriend throws NullPointerException here, so values must be filtered before
        // reaching this collector.
        collector.emit(value.faceFriend!!)
    }
}
