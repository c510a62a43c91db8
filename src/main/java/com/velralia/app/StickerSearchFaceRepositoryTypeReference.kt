package com.velralia.app

import com.velralia.core.data.repository.FaceRepository
import org.kodein.type.TypeReference

/**
 * Its superType carries FaceRepository at runtime.
 * EmojiGeneratorServiceFaceRepositoryTypeReference names the same type.
 */
class StickerSearchFaceRepositoryTypeReference : TypeReference<FaceRepository>()
