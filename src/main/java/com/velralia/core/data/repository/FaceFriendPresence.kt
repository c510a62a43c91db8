/*
 * True only when the active faces carry a non-null friend face.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.repository.FaceRepository.ActiveFaces

internal val ActiveFaces.hasFaceFriend: Boolean
    get() = faceFriend != null
