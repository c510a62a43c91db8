/*
 * Carries EmojiRepository in its generic superclass for the last lookup in
 * StickerSearchTfIdfHelperBinding.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.EmojiRepository
import org.kodein.type.TypeReference

class StickerSearchEmojiRepositoryTypeReference : TypeReference<EmojiRepository>()
