package com.velralia.app

import com.velralia.core.data.repository.StickerPackLocalRepository
import org.kodein.type.TypeReference

/**
 * The anonymous-style subclass records StickerPackLocalRepository in its superclass signature for
 * runtime lookup.
 */
class StickerPackLocalRepositoryTypeReference : TypeReference<StickerPackLocalRepository>()
