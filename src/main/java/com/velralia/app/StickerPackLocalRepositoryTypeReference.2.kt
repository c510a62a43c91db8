package com.velralia.app

import com.velralia.core.data.repository.StickerPackLocalRepository
import org.kodein.type.TypeReference

class StickerPackLocalRepositoryTypeReference : TypeReference<StickerPackLocalRepository>()
