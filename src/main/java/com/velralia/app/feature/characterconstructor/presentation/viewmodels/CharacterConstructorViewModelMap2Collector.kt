/*
 * Forwards to a boolean downstream collector, turning each received number into whether it is
 * above zero.
 */
package com.velralia.app.feature.characterconstructor.presentation.viewmodels

import kotlinx.coroutines.flow.FlowCollector

class CharacterConstructorViewModelMap2Collector<T>(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<Number> {
    // Emits whether the received count is positive.
    override suspend fun emit(value: Number) {
        // Truncation goes toward zero, so -0.5 and 0.5 both become 0 and emit false.
        downstream.emit(value.toInt() > 0)
    }
}
