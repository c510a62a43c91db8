package com.velralia.app

import com.velralia.core.data.repository.EmojiRepository
import org.kodein.type.TypeReference

/**
 * Holds EmojiRepository for typeToken via superType, like the factories' anonymous references.
 */
class EmojiRepositoryType : TypeReference<EmojiRepository>()
