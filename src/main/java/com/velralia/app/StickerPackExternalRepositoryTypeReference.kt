package com.velralia.app

import com.velralia.core.data.repository.StickerPackExternalRepository
import org.kodein.type.TypeReference

/**
 * Named subclass keeps StickerPackExternalRepository past erasure, readable through superType.
 */
class StickerPackExternalRepositoryTypeReference : TypeReference<StickerPackExternalRepository>()
