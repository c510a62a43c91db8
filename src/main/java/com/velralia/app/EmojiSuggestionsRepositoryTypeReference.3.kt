package com.velralia.app

import com.velralia.core.data.repository.EmojiSuggestionsRepository
import org.kodein.type.TypeReference

/**
 * Subclassing keeps EmojiSuggestionsRepository in the superclass signature, surviving type
 * erasure.
 */
class EmojiSuggestionsRepositoryTypeReference : TypeReference<EmojiSuggestionsRepository>()
