/*
 * Turns the remote config's category tree into domain categories. Each top-level remote entry goes
 * through a recursive builder, so nested children become nested Category values and the result has
 * the same shape and order as the remote tree.
 */
package com.velralia.app.feature.characterconstructor.data

import com.velralia.app.feature.characterconstructor.domain.CharacterConstructorCategory
import com.velralia.core.data.repository.RemoteConfigRepository

internal class CharacterConstructorCategoryRepository(
    private val repositoryRemoteConfig: RemoteConfigRepository
) {
    private fun createCharacterConstructorStructureItem(
        remoteCategory: RemoteConfigRepository.CharacterConstructorCategory
    ): CharacterConstructorCategory {
        val children = remoteCategory.children
        // A null or an empty child list both give a leaf Part, so a category with no children
        // never comes out as an empty Category.
        return if (children.isNullOrEmpty())
            CharacterConstructorCategory.Part(remoteCategory.id)
        else
            CharacterConstructorCategory.Category(
                remoteCategory.id,
                children.map { createCharacterConstructorStructureItem(it) }
            )
    }

    fun getCharacterConstructorCategories(): List<CharacterConstructorCategory> {
        return repositoryRemoteConfig.getCharacterConstructorCategories().map {
            createCharacterConstructorStructureItem(it)
        }
    }
}
