package com.velralia.app

import com.velralia.core.data.repository.WordnetSynsRepository
import org.kodein.type.TypeReference

class WordnetSynsRepositoryTypeReference : TypeReference<WordnetSynsRepository>()
