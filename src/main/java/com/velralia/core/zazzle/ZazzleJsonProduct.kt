package com.velralia.core.zazzle

import kotlinx.serialization.Serializable

/**
 * A merch product as the backend lists it, named as its JSON names it.
 */
@Serializable
data class ZazzleJsonProduct(
    val product_id: String,
    val name: String,
    val sticker_id: StickerId,
    val colors: List<Color>
) {
    /**
     * The sticker printed on the product for each face style; null where a style has none.
     */
    @Serializable
    data class StickerId(val anime: String? = null, val kenga: String? = null, val mau: String? = null)

    @Serializable
    data class Color(val id: String, val hex: String, val price: Double)
}
