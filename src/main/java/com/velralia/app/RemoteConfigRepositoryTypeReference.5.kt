package com.velralia.app

import com.velralia.core.data.repository.RemoteConfigRepository
import org.kodein.type.TypeReference

/**
 * Concrete subclass keeps RemoteConfigRepository as its generic argument, exposed through
 * superType.
 */
class RemoteConfigRepositoryTypeReference : TypeReference<RemoteConfigRepository>()
