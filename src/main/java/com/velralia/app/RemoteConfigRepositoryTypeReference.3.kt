package com.velralia.app

import com.velralia.core.data.repository.RemoteConfigRepository
import org.kodein.type.TypeReference

/**
 * A named subclass keeps RemoteConfigRepository in the generic superclass, where Kodein reads it
 * at runtime.
 */
class RemoteConfigRepositoryTypeReference: TypeReference<RemoteConfigRepository>()
