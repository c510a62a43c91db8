package com.velralia.app

import com.velralia.core.data.repository.EmojiSuggestionsRepository
import org.kodein.type.TypeReference

class EmojiSuggestionsRepositoryTypeReference : TypeReference<EmojiSuggestionsRepository>()
