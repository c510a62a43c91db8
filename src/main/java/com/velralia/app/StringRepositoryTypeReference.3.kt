package com.velralia.app

import com.velralia.core.data.repository.StringRepository
import org.kodein.type.TypeReference

/**
 * Subclassing records StringRepository in the generic superclass, readable at runtime.
 */
class StringRepositoryTypeReference : TypeReference<StringRepository>()
