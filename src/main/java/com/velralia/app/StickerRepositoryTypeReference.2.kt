package com.velralia.app

import com.velralia.core.data.repository.StickerRepository
import org.kodein.type.TypeReference

/**
 * Subclassing captures StickerRepository so its type argument survives JVM erasure.
 */
class StickerRepositoryTypeReference : TypeReference<StickerRepository>()
