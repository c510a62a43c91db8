/*
 * Selects a face and, the first time remote config allows it, first tries to add a default friend
 * chosen by the profile's face style. The once-only flag is set before the network call, so a
 * failed add is only logged and this code won't retry it.
 */
package com.velralia.app.fragments.emojimaker.navigation

import co.touchlab.kermit.Logger
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.kermit.e
import com.velralia.core.network.MirrorApiRepository

class SelectFaceAndProbablyAddFriendUseCase(
        private val repositoryRemoteConfig: RemoteConfigRepository,
        private val profileStorage: ProfileStorage,
        private val repositoryMirrorApi: MirrorApiRepository,
        private val repositoryFace: FaceRepository
) {

    private val log = Logger.withTag("SelectFaceAndProbablyAddFriendUseCase")

    private suspend fun addFriend() {
        try {
            // A face style with no default friend ends the attempt quietly, with the flag still
            // set.
            val friendId = repositoryRemoteConfig.getDefaultFriendId(profileStorage.faceStyle) ?: return

            @Suppress("UNUSED_VARIABLE")
            val response = repositoryMirrorApi.addFriend(friendId)
        }
        catch (exception: Throwable) {
            log.e(exception)
        }
    }

    suspend fun selectFaceAndProbablyAddFriend(faceId: String) {
        if (profileStorage.isDefaultFriendAddedOnce.not()) {
            val shouldAddDefaultFriend = repositoryRemoteConfig.getShouldAddDefaultFace()

            if (shouldAddDefaultFriend) {
                profileStorage.isDefaultFriendAddedOnce = true

                addFriend()
            }
        }

        // Runs on every call, after any friend attempt, because addFriend catches all its errors.
        repositoryFace.selectFaceAndFetchData(faceId = faceId, isFriendmoji = false)
    }

}
