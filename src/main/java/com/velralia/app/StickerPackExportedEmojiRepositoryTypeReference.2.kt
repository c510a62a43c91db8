package com.velralia.app

import com.velralia.core.data.repository.StickerPackExportedEmojiRepository
import org.kodein.type.TypeReference

class StickerPackExportedEmojiRepositoryTypeReference : TypeReference<StickerPackExportedEmojiRepository>()
