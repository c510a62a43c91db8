/*
 * Adapts a numeric flow to a boolean flow by forwarding a positivity check for each value.
 */
package com.velralia.app.feature.characterconstructor.presentation.viewmodels

import kotlinx.coroutines.flow.FlowCollector

class CharacterConstructorViewModelMap1Collector<T>(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<Number> {
    // Emits whether the received count is positive.
    override suspend fun emit(value: Number) {
        // toInt truncates first, so 0.9 gives 0 and emits false.
        downstream.emit(value.toInt() > 0)
    }
}
