package com.velralia.app

import com.velralia.core.data.repository.StickerPackSuggestionRepository
import org.kodein.type.TypeReference

/**
 * Keeps StickerPackSuggestionRepository in the supertype, so Kodein can read it at runtime despite
 * erasure.
 */
internal class StickerPackSuggestionRepositoryTypeReference : TypeReference<StickerPackSuggestionRepository>()
