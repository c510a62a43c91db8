/*
 * A filter collector that forwards a value unchanged only when it holds a friend face, and drops
 * the rest.
 */
package com.velralia.core.data.repository

import kotlinx.coroutines.flow.FlowCollector

class HashtagFriendFilterCollector(
    private val collector: FlowCollector<Any?>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Any value other than FaceRepository.ActiveFaces, including null, makes this cast throw.
        val activeFaces = (value as FaceRepository.ActiveFaces)
        
        if (activeFaces.faceFriend != null) {
            collector.emit(value)
        }
    }
}
