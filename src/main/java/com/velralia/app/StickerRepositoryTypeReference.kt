package com.velralia.app

import com.velralia.core.data.repository.StickerRepository
import org.kodein.type.TypeReference

class StickerRepositoryTypeReference : TypeReference<StickerRepository>()
