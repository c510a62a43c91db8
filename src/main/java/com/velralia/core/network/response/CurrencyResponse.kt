/*
 * Carries one Float rate decoded from the JSON key "rate", which must be present.
 */
package com.velralia.core.network.response

import kotlinx.serialization.Serializable

@Serializable
data class CurrencyResponse(
    val rate: Float,
) : MirrorResponse()
