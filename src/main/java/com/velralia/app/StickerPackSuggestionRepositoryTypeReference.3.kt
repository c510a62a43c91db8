package com.velralia.app

import com.velralia.core.data.repository.StickerPackSuggestionRepository
import org.kodein.type.TypeReference

class StickerPackSuggestionRepositoryTypeReference : TypeReference<StickerPackSuggestionRepository>()
