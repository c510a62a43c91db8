/*
 * Copies the id of each emitted Face into mira.faceId, so the latest one wins.
 */
package com.velralia.app.analytics

import com.velralia.core.data.Face

import kotlinx.coroutines.flow.FlowCollector

internal class FaceMyselfCollector(private val service: FaceAnalyticsService) : FlowCollector<Face> {

    override suspend fun emit(value: Face) {
        service.mira.faceId = value.id
    }
}
