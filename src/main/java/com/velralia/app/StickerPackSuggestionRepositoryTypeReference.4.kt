package com.velralia.app

import com.velralia.core.data.repository.StickerPackSuggestionRepository
import org.kodein.type.TypeReference

/**
 * Subclassing captures StickerPackSuggestionRepository as a reified generic type despite JVM
 * erasure.
 */
class StickerPackSuggestionRepositoryTypeReference : TypeReference<StickerPackSuggestionRepository>()
