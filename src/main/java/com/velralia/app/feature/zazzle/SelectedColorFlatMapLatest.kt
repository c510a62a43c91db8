/*
 * Maps the view model's selected-color index flow to the product's colors and forwards every
 * mapped color to the given collector until cancelled.
 */
package com.velralia.app.feature.zazzle

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map

class SelectedColorFlatMapLatest(
    private val viewModel: ZazzleProductDetailsViewModel
) {

    suspend operator fun invoke(
        collector: FlowCollector<ZazzleProduct.Color?>,
        product: ZazzleProduct
    ) {
        collector.emitAll(
            viewModel.selectedColorIndexStateFlow
                .map {
                    // Each emitted index must lie within product.colors, or the lookup throws.
                    product.colors[it]
                }
        )
    }

}
