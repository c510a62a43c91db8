package com.velralia.app

import com.velralia.core.data.repository.EmojiSuggestionsRepository
import org.kodein.type.TypeReference

/**
 * Its superType yields EmojiSuggestionsRepository, usable with typeToken for container lookups.
 */
class EmojiSuggestionsRepositoryType : TypeReference<EmojiSuggestionsRepository>()
