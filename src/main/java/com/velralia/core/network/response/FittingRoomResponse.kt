/*
 * Decodes a JSON object whose items list pairs each id with a preview URL and a source URL.
 */
package com.velralia.core.network.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FittingRoomResponse(
    val items: List<Item>
) {

    /**
     * Snake_case JSON keys map to the camelCase properties through SerialName.
     */
    @Serializable
    data class Item(
        @SerialName("preview_url") val previewUrl: String,
        @SerialName("source_url") val sourceUrl: String,
        val id: String,
    )

}
