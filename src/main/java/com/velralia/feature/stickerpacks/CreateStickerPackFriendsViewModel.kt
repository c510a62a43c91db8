/*
 * Exposes the repository's friend faces to the friend-selection screen and passes each choice to
 * the shared StickerPackConstructor. A background coroutine keeps the constructor's own face in
 * step with the repository for as long as this view model lives. A non-null choice is also
 * published on friendFaceSelectedFlow for one-off reactions.
 */
package com.velralia.feature.stickerpacks

import androidx.lifecycle.ViewModel
import com.velralia.core.data.Face
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.stickerpacks.StickerPackConstructor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.receiveAsFlow

internal class CreateStickerPackFriendsViewModel(
    repositoryFace: FaceRepository,
    private val stickerPackConstructor: StickerPackConstructor
    ) : ViewModel() {

    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    val friendFacesFlow: SharedFlow<List<Face>> = repositoryFace.facesFriendsFlow

    /**
     * With rendezvous capacity and DROP_OLDEST, kotlinx makes this a conflated channel that holds
     * only the latest unread face. So trySendBlocking never waits, and a quick second pick
     * replaces the first.
     */
    private val friendFaceSelectedChannel = Channel<Face>(
        capacity = Channel.RENDEZVOUS,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    init {
        // Keep the constructor's own face in sync with the repository
        coroutineScope.launch {
            repositoryFace.faceMyselfFlow.collect {
                stickerPackConstructor.selectMyselfFace(it)
            }
        }
    }

    val friendFaceSelectedFlow: Flow<Face>
        get() = friendFaceSelectedChannel.receiveAsFlow()

    override fun onCleared() {
        coroutineScope.cancel()
    }

    fun selectFriendFace(face: Face?) {
        stickerPackConstructor.selectFriendFace(face)

        if (face != null) {
            friendFaceSelectedChannel.trySendBlocking(face)
        }
    }
}
