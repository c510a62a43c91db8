/*
 * Passes ActiveFaces values to the wrapped collector only when a friend face is present.
 */
package com.velralia.core.data.repository

import kotlinx.coroutines.flow.FlowCollector

internal class ActiveFacesFriendFilterCollector(
    private val collector: FlowCollector<FaceRepository.ActiveFaces>,
) : FlowCollector<FaceRepository.ActiveFaces> {
    override suspend fun emit(value: FaceRepository.ActiveFaces) {
        // Values with a null faceFriend are dropped without any signal downstream.
        if (value.faceFriend != null) {
            collector.emit(value)
        }
    }
}
