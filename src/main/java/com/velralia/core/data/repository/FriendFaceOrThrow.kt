package com.velralia.core.data.repository

import com.velralia.core.data.room.entity.FaceRoom

/**
 * Returns the friend face or throws when there is none.
 */
internal class FriendFaceOrThrow {
    operator fun invoke(activeFaces: FaceRepository.ActiveFaces): FaceRoom {
        // The !! throws NullPointerException when faceFriend is null.
        return activeFaces.faceFriend!!
    }
}
