package com.velralia.core.data.repository

/**
 * Returns `true` when the active faces include a friend face.
 */
internal class FriendFacePresence {
    /**
     * A null friend face yields false. No other field of the active faces is checked.
     */
    operator fun invoke(activeFaces: FaceRepository.ActiveFaces): Boolean {
        return activeFaces.faceFriend != null
    }
}
