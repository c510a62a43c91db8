package com.velralia.app

import com.velralia.core.data.repository.EmojiRepository
import org.kodein.type.TypeReference

/**
 * Subclassing records EmojiRepository as a generic supertype that erasure does not remove.
 */
class EmojiRepositoryTypeReference : TypeReference<EmojiRepository>()
