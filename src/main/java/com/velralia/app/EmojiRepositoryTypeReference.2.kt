package com.velralia.app

import com.velralia.core.data.repository.EmojiRepository
import org.kodein.type.TypeReference

/**
 * Keeps EmojiRepository in the supertype, so Kodein can read it at runtime despite erasure.
 */
internal class EmojiRepositoryTypeReference : TypeReference<EmojiRepository>()
