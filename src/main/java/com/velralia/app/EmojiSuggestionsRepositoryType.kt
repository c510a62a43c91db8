/*
 * A concrete TypeReference subclass whose superclass type argument, EmojiSuggestionsRepository,
 * Kodein can read at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.EmojiSuggestionsRepository
import org.kodein.type.TypeReference

class EmojiSuggestionsRepositoryType : TypeReference<EmojiSuggestionsRepository>()
