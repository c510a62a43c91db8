/*
 * Decodes a JSON body into sessionId; since session_id has no default, decoding fails when it is
 * absent.
 */
package com.velralia.core.network.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ApplyPartsSessionResponse(
    @SerialName("session_id") val sessionId: String
)
