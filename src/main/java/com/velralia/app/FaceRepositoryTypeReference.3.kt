package com.velralia.app

import com.velralia.core.data.repository.FaceRepository
import org.kodein.type.TypeReference

/**
 * Keeps FaceRepository in the supertype, so Kodein can read it at runtime despite erasure.
 */
internal class FaceRepositoryTypeReference : TypeReference<FaceRepository>()
