/*
 * Exposes the repository's friend faces as a StateFlow shared by all collectors, starting from an
 * empty list.
 */
package com.velralia.app.zazzle

import com.velralia.core.data.Face
import com.velralia.core.data.repository.FaceRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

class FriendFacesUseCase(repositoryFace: FaceRepository) {

    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Lazily starts collecting on the first subscriber and keeps collecting in this class's own
     * scope afterwards, even with no subscribers.
     */
    val friendsFacesStateFlow: StateFlow<List<Face>> = repositoryFace.facesFriendsFlow
        .stateIn(coroutineScope, SharingStarted.Lazily, emptyList())

}
