/*
 * Collector that turns each incoming color index into the product's color and re-emits it
 * downstream.
 */
package com.velralia.app.feature.zazzle

import kotlinx.coroutines.flow.FlowCollector

class SelectedColorMapCollector<T>(
    private val downstream: FlowCollector<T?>,
    private val product: ZazzleProduct
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        downstream.emit(product.colors[value] as T)
    }

}
