package com.velralia.app

import com.velralia.core.data.repository.FaceRepository
import org.kodein.type.TypeReference

class FaceRepositoryTypeReference : TypeReference<FaceRepository>()
