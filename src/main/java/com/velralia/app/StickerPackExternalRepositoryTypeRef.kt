package com.velralia.app

import com.velralia.core.data.repository.StickerPackExternalRepository
import org.kodein.type.TypeReference

/**
 * Subclassing preserves StickerPackExternalRepository as the type argument at runtime.
 */
class StickerPackExternalRepositoryTypeRef : TypeReference<StickerPackExternalRepository>()
