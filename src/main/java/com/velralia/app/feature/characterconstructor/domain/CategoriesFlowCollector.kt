package com.velralia.app.feature.characterconstructor.domain

import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each emitted constructor state to the categories of [section] (empty if none)
 * and forwards them to [collector].
 */
class CategoriesFlowCollector<T>(
    private val collector: FlowCollector<List<CharacterConstructor.SectionCategory>>,
    private val section: CharacterSection,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Values must be CharacterConstructorState; any other type throws ClassCastException here.
        val state = value as CharacterConstructor.CharacterConstructorState
        // A missing section still emits an empty list, so no emission is skipped.
        val categories = state.sectionData[section]?.categories.orEmpty()
        collector.emit(categories)
    }

}
