/*
 * Writes each emitted friend face count to mira.friendmojisCount, replacing the previous value.
 */
package com.velralia.app.analytics

import kotlinx.coroutines.flow.FlowCollector

internal class FriendFacesCountCollector(private val service: FaceAnalyticsService) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        service.mira.friendmojisCount = value
    }
}
