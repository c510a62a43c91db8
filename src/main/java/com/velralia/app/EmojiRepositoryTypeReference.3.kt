package com.velralia.app

import com.velralia.core.data.repository.EmojiRepository
import org.kodein.type.TypeReference

class EmojiRepositoryTypeReference : TypeReference<EmojiRepository>()
