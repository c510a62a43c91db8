package com.velralia.app

import com.velralia.core.data.repository.FaceRepository
import org.kodein.type.TypeReference

/**
 * Its superType yields FaceRepository, the same type as StickerSearchFaceRepositoryTypeReference.
 */
class EmojiGeneratorServiceFaceRepositoryTypeReference: TypeReference<FaceRepository>()
