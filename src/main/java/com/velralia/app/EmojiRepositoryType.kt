/*
 * Subclassing TypeReference records EmojiRepository as the generic supertype argument, readable at
 * runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.EmojiRepository
import org.kodein.type.TypeReference

class EmojiRepositoryType : TypeReference<EmojiRepository>()
