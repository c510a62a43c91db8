/*
 * Events of the create feature: two carry no data, and the other two carry an optional background
 * or product.
 */
package com.velralia.app.feature.create

import com.velralia.app.feature.zazzle.ZazzleProduct
import com.velralia.core.data.RemoteBackground

sealed class CreateEvent {
    object ShowMonetizationOnboarding : CreateEvent()
    object CreateStickerWithText : CreateEvent()
    data class CreateStory(val background: RemoteBackground?) : CreateEvent()
    data class NavigateToZazzleProduct(val zazzleProduct: ZazzleProduct?) : CreateEvent()
}
