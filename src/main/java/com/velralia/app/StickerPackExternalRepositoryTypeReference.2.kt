package com.velralia.app

import com.velralia.core.data.repository.StickerPackExternalRepository
import org.kodein.type.TypeReference

class StickerPackExternalRepositoryTypeReference : TypeReference<StickerPackExternalRepository>()
