/*
 * Serializable body with two required strings; decoding fails if either key is missing.
 */
package com.velralia.core.network.response

import kotlinx.serialization.Serializable

@Serializable
data class RemoteConfigRepositoryBody(
    val people: String,
    val source: String
)
