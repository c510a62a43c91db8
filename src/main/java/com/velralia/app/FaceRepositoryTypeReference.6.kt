package com.velralia.app

import com.velralia.core.data.repository.FaceRepository
import org.kodein.type.TypeReference

/**
 * FaceRepository is read from this class's generic superclass at runtime.
 */
class FaceRepositoryTypeReference : TypeReference<FaceRepository>()
