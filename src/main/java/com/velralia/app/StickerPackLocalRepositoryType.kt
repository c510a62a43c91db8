package com.velralia.app

import com.velralia.core.data.repository.StickerPackLocalRepository
import org.kodein.type.TypeReference

/**
 * Concrete subclass so superType reports StickerPackLocalRepository at runtime, not erased.
 */
class StickerPackLocalRepositoryType : TypeReference<StickerPackLocalRepository>()
