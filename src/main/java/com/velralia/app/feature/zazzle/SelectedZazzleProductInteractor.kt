package com.velralia.app.feature.zazzle

import com.velralia.core.data.Sticker

/**
 * Puts another sticker on a product: each colour's image and store links are made anew for it.
 */
class SelectedZazzleProductInteractor(
    private val mapperZazzleProductColor: ZazzleProductColorMapper
) {

    fun updateProduct(product: ZazzleProduct, sticker: Sticker): ZazzleProduct =
        product.copy(
            sticker = sticker,
            colors = product.colors.map { color ->
                val (imageUrl, storeUrl) = mapperZazzleProductColor.toZazzleUrls(product.id, color.id, sticker)
                color.copy(imageUrl = imageUrl, storeUrl = storeUrl)
            }
        )
}
