/*
 * Holds the external token decoded from the JSON field external_token, typed as a MirrorResponse.
 */
package com.velralia.core.network.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ExternalTokenResponse(
    @SerialName("external_token") val externalToken: String
): MirrorResponse()
