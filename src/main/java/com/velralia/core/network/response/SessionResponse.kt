/*
 * Extends the base reply with an optional session string, which is null when the payload omits it.
 */
package com.velralia.core.network.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SessionResponse(
    @SerialName("session") val session: String? = null
): MirrorResponse()
