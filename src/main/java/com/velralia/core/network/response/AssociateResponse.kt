/*
 * Decodes optional face_id, profile_id and name fields as a MirrorResponse subtype; each absent
 * field becomes null.
 */
package com.velralia.core.network.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AssociateResponse(
    @SerialName("face_id") val faceId: String? = null,
    @SerialName("profile_id") val profileId: String? = null,
    val name: String? = null
) : MirrorResponse()
