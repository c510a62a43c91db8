package com.velralia.core.network.response

import kotlinx.serialization.Serializable

/**
 * The packs offered per face style, keyed by the style value.
 */
@Serializable
data class StickerPackFeedResponse(
    val stickerpacks: Map<String, List<StickerPack>> = emptyMap()
) {

    /**
     * A pack without a suggestion or an emotion is skipped by its reader.
     */
    @Serializable
    data class StickerPack(
        val suggestion: String? = null,
        val emotion: String? = null,
        val premium: Boolean = false
    )
}
