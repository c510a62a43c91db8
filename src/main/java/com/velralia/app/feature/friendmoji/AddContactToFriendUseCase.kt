/*
 * Lets the user add a face as a friend while running at most one add per face id at a time, and
 * publishes the ids in progress so the UI can observe them. The mutex guards the mutable set, and
 * the StateFlow gets a fresh copy after each change. The order is: reserve the id, call the remote
 * addFace, mark the face as local, then release the id in finally.
 */
package com.velralia.app.feature.friendmoji

import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.network.MirrorApiRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class AddContactToFriendUseCase(
    private val repositoryMirrorApi: MirrorApiRepository,
    private val repositoryFace: FaceRepository
) {
    /**
     * Only changed under faceIdsAddingToFriendMutex, and never exposed directly.
     */
    private val faceIdsAddingToFriend = mutableSetOf<String>()
    private val facesIdsAddingToFriendMutableStateFlow = MutableStateFlow(setOf<String>())
    val facesIdsAddingToFriendFlow: Flow<Set<String>> =
        facesIdsAddingToFriendMutableStateFlow

    private val faceIdsAddingToFriendMutex = Mutex()

    suspend fun addToFriend(
        faceId: String, isFaceAdded: Boolean
    ) {
        var isAddingStartedHere = false
        try {
            if (!isFaceAdded) {
                faceIdsAddingToFriendMutex.withLock {
                    if (faceIdsAddingToFriend.add(faceId)) {
                        isAddingStartedHere = true
                        // toSet emits a snapshot, so observers never hold the set that is changed
                        // later.
                        facesIdsAddingToFriendMutableStateFlow.value =
                            faceIdsAddingToFriend.toSet()
                    }
                }
                // A second call for an id that is already in progress returns here without calling
                // the API.
                if (!isAddingStartedHere) return

                repositoryMirrorApi.addFace(
                    faceId = faceId,
                    shouldSetAsMyself = false
                )

                // Runs only if the remote add returned without throwing.
                repositoryFace.setFaceLocal(
                    faceId = faceId
                )
            }
        } finally {
            // The face always leaves the in-progress set, also when adding failed
            faceIdsAddingToFriendMutex.withLock {
                // Only the call that inserted the id removes it, so a duplicate call that returned
                // early cannot clear another call's entry.
                if (isAddingStartedHere && faceIdsAddingToFriend.remove(faceId)) {
                    facesIdsAddingToFriendMutableStateFlow.value =
                        faceIdsAddingToFriend.toSet()
                }
            }
        }
    }

}
