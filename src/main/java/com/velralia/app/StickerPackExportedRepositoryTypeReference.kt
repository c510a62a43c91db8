package com.velralia.app

import com.velralia.core.data.repository.StickerPackExportedRepository
import org.kodein.type.TypeReference

class StickerPackExportedRepositoryTypeReference : TypeReference<StickerPackExportedRepository>()
