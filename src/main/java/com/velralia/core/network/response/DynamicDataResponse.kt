/*
 * Decodes a response whose JSON "sets" object maps string keys to records holding one dyn string.
 */
package com.velralia.core.network.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DynamicDataResponse(
    @SerialName("sets")
    val records: Map<String, DynRecord>,
) : MirrorResponse() {
    /**
     * Each record needs a dyn field: it has no default, so decoding fails without it.
     */
    @Serializable
    data class DynRecord(
        val dyn: String,
    )
}
