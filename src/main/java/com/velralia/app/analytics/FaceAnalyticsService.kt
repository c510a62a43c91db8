/*
 * Keeps the mira object in step with the face repository: start launches three coroutines, each
 * collecting one repository flow and writing its values into a mira property.
 */
package com.velralia.app.analytics

import com.velralia.core.data.repository.FaceRepository
import com.velralia.mira.Mira

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class FaceAnalyticsService(
    private val repositoryFace: FaceRepository,
    internal val mira: Mira,
) {

    /**
     * The SupervisorJob stops a failure in one collector from cancelling the other two, and each
     * call to start adds three more collectors to this scope.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun start() {
        coroutineScope.launch {
            repositoryFace.facesCountFlow.collect(FacesCountCollector(this@FaceAnalyticsService))
        }
        coroutineScope.launch {
            repositoryFace.friendFacesCountFlow.collect(FriendFacesCountCollector(this@FaceAnalyticsService))
        }
        coroutineScope.launch {
            repositoryFace.faceMyselfFlow.collect(FaceMyselfCollector(this@FaceAnalyticsService))
        }
    }
}
