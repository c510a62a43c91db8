package com.velralia.app

import com.velralia.app.data.repositories.CacheRepository
import org.kodein.type.TypeReference

class CacheRepositoryTypeReference : TypeReference<CacheRepository>()
