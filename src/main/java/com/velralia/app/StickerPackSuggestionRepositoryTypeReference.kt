/*
 * Fixes StickerPackSuggestionRepository as TypeReference's argument so the exact type can be read
 * from the generic supertype.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.StickerPackSuggestionRepository
import org.kodein.type.TypeReference

class StickerPackSuggestionRepositoryTypeReference : TypeReference<StickerPackSuggestionRepository>()
