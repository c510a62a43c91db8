/*
 * Fixes TypeReference to EmojiRepository, so its generic supertype carries that exact type at
 * runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.EmojiRepository
import org.kodein.type.TypeReference

class EmojiRepositoryTypeReference : TypeReference<EmojiRepository>()
