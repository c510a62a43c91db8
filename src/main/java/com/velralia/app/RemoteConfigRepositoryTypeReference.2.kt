package com.velralia.app

import com.velralia.core.data.repository.RemoteConfigRepository
import org.kodein.type.TypeReference

/**
 * Keeps RemoteConfigRepository in the supertype, so Kodein can read it at runtime despite erasure.
 */
internal class RemoteConfigRepositoryTypeReference : TypeReference<RemoteConfigRepository>()
