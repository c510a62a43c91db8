package com.velralia.core.data.repository

/**
 * Alias of [FriendFacePresence] with the same semantics.
 */
internal class HasFriendFace {
    /**
     * Returns true only when faceFriend is non-null, the same check as FriendFacePresence.
     */
    operator fun invoke(activeFaces: FaceRepository.ActiveFaces): Boolean {
        return activeFaces.faceFriend != null
    }
}
