package com.velralia.app

import com.velralia.core.data.repository.StickerPackExternalRepository
import org.kodein.type.TypeReference

/**
 * The generic supertype preserves StickerPackExternalRepository so Kodein can read it
 * reflectively.
 */
class StickerPackExternalRepositoryTypeReference : TypeReference<StickerPackExternalRepository>()
