/*
 * Captures EmojiSortRepository as the generic supertype argument so Kodein can read that type at
 * runtime through superType.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.EmojiSortRepository
import org.kodein.type.TypeReference

class EmojiSortRepositoryTypeReference : TypeReference<EmojiSortRepository>()
