/*
 * Captures EmojiSuggestionsRepository as a generic supertype for the fifth lookup in the stickers
 * tab factory.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.EmojiSuggestionsRepository
import org.kodein.type.TypeReference

class StickersTabDataRepositoryTypeRef5 : TypeReference<EmojiSuggestionsRepository>()
