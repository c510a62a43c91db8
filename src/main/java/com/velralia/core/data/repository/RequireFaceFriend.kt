/*
 * Returns the friend face, throwing NullPointerException when none is active.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.repository.FaceRepository.ActiveFaces
import com.velralia.core.data.room.entity.FaceRoom

internal val ActiveFaces.requireFaceFriend: FaceRoom
    get() = faceFriend!!
