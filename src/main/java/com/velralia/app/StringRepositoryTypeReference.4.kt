package com.velralia.app

import com.velralia.core.data.repository.StringRepository
import org.kodein.type.TypeReference

/**
 * Concrete subclass keeps StringRepository as its generic argument, exposed through superType.
 */
class StringRepositoryTypeReference : TypeReference<StringRepository>()
