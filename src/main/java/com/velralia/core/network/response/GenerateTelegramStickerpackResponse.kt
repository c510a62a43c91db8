/*
 * Holds the single url string of a MirrorResponse subtype, decoded through kotlinx.serialization.
 */
package com.velralia.core.network.response

import kotlinx.serialization.Serializable

@Serializable
data class GenerateTelegramStickerpackResponse(
    val url: String
) : MirrorResponse()
