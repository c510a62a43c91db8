package com.velralia.app

import com.velralia.core.data.repository.CategoryRepository
import org.kodein.type.TypeReference

/**
 * Captures CategoryRepository as a type token for SuggestionRepositoryFactory's second lookup.
 */
class SuggestionRepositoryFactoryTypeRef2 : TypeReference<CategoryRepository>()
