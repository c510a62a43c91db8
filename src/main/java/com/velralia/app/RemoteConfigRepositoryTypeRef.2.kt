package com.velralia.app

import com.velralia.core.data.repository.RemoteConfigRepository
import org.kodein.type.TypeReference

/**
 * Subclassing keeps RemoteConfigRepository in the generic superclass, which is readable through
 * superType.
 */
class RemoteConfigRepositoryTypeRef : TypeReference<RemoteConfigRepository>()
