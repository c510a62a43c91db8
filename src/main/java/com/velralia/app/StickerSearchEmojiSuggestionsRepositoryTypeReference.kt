/*
 * Carries EmojiSuggestionsRepository in its generic superclass for the second lookup in
 * StickerSearchTfIdfHelperBinding.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.EmojiSuggestionsRepository
import org.kodein.type.TypeReference

class StickerSearchEmojiSuggestionsRepositoryTypeReference : TypeReference<EmojiSuggestionsRepository>()
