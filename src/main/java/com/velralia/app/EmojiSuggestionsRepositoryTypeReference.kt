/*
 * Subclasses TypeReference with EmojiSuggestionsRepository fixed, so Kodein can read that full
 * type from the generic supertype.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.EmojiSuggestionsRepository
import org.kodein.type.TypeReference

class EmojiSuggestionsRepositoryTypeReference : TypeReference<EmojiSuggestionsRepository>()
