/*
 * A map collector that replaces each ActiveFaces value with its friend face.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.room.entity.FaceRoom
import kotlinx.coroutines.flow.FlowCollector

class HashtagFriendMapCollector(
    private val collector: FlowCollector<FaceRoom>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // The !! throws when the friend is missing; HashtagFriendFilterCollector passes on only
        // values where it is set.
        return collector.emit((value as FaceRepository.ActiveFaces).faceFriend!!)
    }
}
