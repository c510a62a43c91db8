/*
 * Models a JSON response carrying a list of emoji faces, decoded with kotlinx.serialization.
 */
package com.velralia.core.network.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When the JSON has no faces key, decoding yields an empty list.
 */
@Serializable
data class GetEmojisResponse(
    val faces: List<Face> = listOf()
): MirrorResponse() {

    /**
     * Each face's iconUrl is read from the icon_url key.
     */
    @Serializable
    data class Face(
        val id: String,
        @SerialName(value = "icon_url")
        val iconUrl: String,
        val version: String,
        val style: String,
        val editable: Boolean
    )
}
