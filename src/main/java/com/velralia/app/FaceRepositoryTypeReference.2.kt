package com.velralia.app

import com.velralia.core.data.repository.FaceRepository
import org.kodein.type.TypeReference

/**
 * Named subclass keeps FaceRepository past erasure, readable through superType.
 */
class FaceRepositoryTypeReference : TypeReference<FaceRepository>()
