package com.velralia.app

import com.velralia.core.data.repository.RemoteConfigRepository
import org.kodein.type.TypeReference

class RemoteConfigRepositoryTypeReference : TypeReference<RemoteConfigRepository>()
