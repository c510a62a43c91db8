/*
 * Writes each emitted count to mira.facesCount, where later values overwrite earlier ones.
 */
package com.velralia.app.analytics

import kotlinx.coroutines.flow.FlowCollector

internal class FacesCountCollector(private val service: FaceAnalyticsService) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        service.mira.facesCount = value
    }
}
