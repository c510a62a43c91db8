package com.velralia.app

import com.velralia.core.data.repository.EmojiRepository
import org.kodein.type.TypeReference

/**
 * Named subclass keeps EmojiRepository past erasure, readable through superType.
 */
class EmojiRepositoryTypeReference : TypeReference<EmojiRepository>()
