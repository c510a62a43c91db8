package com.velralia.app

import com.velralia.core.data.repository.CommonRepository
import org.kodein.type.TypeReference

class CommonRepositoryTypeReference : TypeReference<CommonRepository>()
