/*
 * Kodein type token for CategoryRepository, kept in the generic TypeReference superclass for
 * lookup at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.CategoryRepository
import org.kodein.type.TypeReference

class EmojisGridCategoryRepositoryTypeReference : TypeReference<CategoryRepository>()
