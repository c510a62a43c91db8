package com.velralia.app.feature.zazzle

import com.velralia.core.data.Sticker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull

/**
 * The sticker picked for the merch product: the sticker selector sets it, the product details
 * screen puts it on the product.
 */
class SelectZazzleProductStickerUseCase {

    private val stickerMutableStateFlow = MutableStateFlow<Sticker?>(null)

    val stickerFlow: Flow<Sticker> = stickerMutableStateFlow.filterNotNull()

    var sticker: Sticker?
        get() = stickerMutableStateFlow.value
        set(value) {
            stickerMutableStateFlow.value = value
        }
}
