/*
 * Captures CategoryRepository as a Kodein type token for SuggestionRepositoryFactory's second
 * argument.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.CategoryRepository
import org.kodein.type.TypeReference

class SuggestionRepositoryFactoryTypeRef2 : TypeReference<CategoryRepository>()
