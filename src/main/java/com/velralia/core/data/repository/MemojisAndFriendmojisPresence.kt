/*
 * Same check as hasFaceFriend: true only when a friend face is set.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.repository.FaceRepository.ActiveFaces

internal val ActiveFaces.hasFaceFriendForMemojis: Boolean
    get() = faceFriend != null
