/*
 * Holds a serializable reply that maps string keys to objects, each carrying one face_id string.
 */
package com.velralia.core.network.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing faces field decodes to an empty map because of its default.
 */
@Serializable
data class AddFriendResponse(
    val faces: Map<String, FaceId> = emptyMap()
) : MirrorResponse() {

    /**
     * faceId has no default, so each entry must carry a face_id value.
     */
    @Serializable
    data class FaceId(
        @SerialName("face_id")
        val faceId: String
    )
}
