/*
 * Subclasses TypeReference so Kodein can read CategoryRepository as a runtime type, and the file
 * suppressions permit extending it despite its visibility.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.CategoryRepository
import org.kodein.type.TypeReference

internal class CategoryRepositoryTypeReference : TypeReference<CategoryRepository>()
