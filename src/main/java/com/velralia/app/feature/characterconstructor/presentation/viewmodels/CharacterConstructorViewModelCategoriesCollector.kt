/*
 * Converts incoming section categories into view model categories and publishes them through the
 * view model's mutable state flow.
 */
package com.velralia.app.feature.characterconstructor.presentation.viewmodels

import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor

class CharacterConstructorViewModelCategoriesCollector(
    private val viewModel: CharacterConstructorViewModel,
) {
    suspend fun invoke(categories: List<CharacterConstructor.SectionCategory>) {
            // Entries the mapper returns null for are dropped, and an empty input publishes an
            // empty list.
            viewModel.categoriesNewMutableStateFlow.value = categories.mapNotNull { category ->
                viewModel.mapSectionCategoryToViewModelCategory(category)
            }
        }
}
