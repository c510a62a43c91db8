/*
 * Streams the categories of one section into the view model's categories state.
 */
package com.velralia.app.feature.characterconstructor.presentation.viewmodels

import com.velralia.app.feature.characterconstructor.domain.CharacterSection
import kotlinx.coroutines.flow.collectLatest

class CharacterConstructorViewModelSectionCollector(
    private val viewModel: CharacterConstructorViewModel,
) {
    suspend fun invoke(section: CharacterSection) {
            viewModel.characterConstructor
                .getCategoriesFlow(section)
                .collectLatest(CharacterConstructorViewModelCategoriesCollector(viewModel)::invoke)
        }
}
