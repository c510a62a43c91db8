/*
 * Tracks the selected friend face as an index into the friend-faces list and derives the selected
 * Face from that list and index, re-evaluating whenever either changes. On construction, a
 * background coroutine restores the index from the repository's stored friend face by matching its
 * id. selectFriendFace also sets the index by id lookup.
 */
package com.velralia.app.feature.zazzle

import com.velralia.app.zazzle.FriendFacesUseCase
import com.velralia.core.data.Face
import com.velralia.core.data.repository.FaceRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

/**
 * Holds the selected friend face index and exposes the selected [Face] object.
 */
class SelectedFriendFaceUseCase(
    private val repositoryFace: FaceRepository,
    useCaseFriendFaces: FriendFacesUseCase
) {

    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * -1 means no selection, and any index outside 0 until size yields null.
     */
    private val selectedFriendFaceIndexMutableStateFlow = MutableStateFlow(-1)
    val selectedFriendFaceIndexStateFlow: StateFlow<Int> = selectedFriendFaceIndexMutableStateFlow

    private val friendsFacesStateFlow = useCaseFriendFaces.friendsFacesStateFlow

    /**
     * Each new list cancels the previous inner collection and maps the current index against it,
     * so index 3 with a two-face list emits null.
     */
    val selectedFriendFace = friendsFacesStateFlow.transformLatest { friendsFaces ->
        emitAll(selectedFriendFaceIndexStateFlow.mapLatest { selectedFriendFaceIndex ->
            if (selectedFriendFaceIndex > -1 && selectedFriendFaceIndex < friendsFaces.size) {
                friendsFaces[selectedFriendFaceIndex]
            } else {
                null
            }
        })
    }.flowOn(Dispatchers.Default)

    init {
        // Restore the selected friend face index from the friend face stored in the repository
        coroutineScope.launch {
            // With no stored face, the index stays -1.
            val selectedFriendFace = repositoryFace.getFaceFriend() ?: return@launch
            val selectedFriendFaceId = selectedFriendFace.id

            val facesFriends = repositoryFace.facesFriendsFlow.first()
            val selectedFriendFaceIndex = facesFriends.indexOfFirst { it.id == selectedFriendFaceId }

            selectedFriendFaceIndexMutableStateFlow.value = selectedFriendFaceIndex
        }
    }

    fun selectFriendFace(face: Face) {
        // An id missing from the current list gives -1, which clears the selection.
        selectedFriendFaceIndexMutableStateFlow.value = friendsFacesStateFlow.value.indexOfFirst { it.id == face.id }
    }

}
