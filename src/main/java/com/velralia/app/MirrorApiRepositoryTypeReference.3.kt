package com.velralia.app

import com.velralia.core.network.MirrorApiRepository
import org.kodein.type.TypeReference

/**
 * MirrorApiRepository stays readable at runtime through the generic superclass signature.
 */
class MirrorApiRepositoryTypeReference : TypeReference<MirrorApiRepository>()
