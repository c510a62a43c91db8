package com.velralia.app

import com.velralia.core.data.repository.SuggestionRepository
import org.kodein.type.TypeReference

class SuggestionRepositoryTypeReference : TypeReference<SuggestionRepository>()
