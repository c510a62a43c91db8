package com.velralia.core.zazzle

import kotlinx.serialization.Serializable

/**
 * A merch product as /api/merch lists it; field names are the JSON keys. A style without a
 * sticker id has no sticker on this product.
 */
@Serializable
data class ZazzleJsonProduct(
    val product_id: String,
    val name: String,
    val sticker_id: StickerId,
    val colors: List<Color>
) {

    @Serializable
    data class StickerId(
        val kenga: String? = null,
        val anime: String? = null,
        val mau: String? = null
    )

    /**
     * price is in US dollars.
     */
    @Serializable
    data class Color(
        val id: String,
        val hex: String,
        val price: Float
    )
}
