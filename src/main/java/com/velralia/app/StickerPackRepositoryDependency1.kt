/*
 * Fixes StickerPackSuggestionRepository as TypeReference's argument, which
 * StickerPackRepositoryBinding reads via superType for its first lookup.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.StickerPackSuggestionRepository

import org.kodein.type.TypeReference

class StickerPackRepositoryDependency1 : TypeReference<StickerPackSuggestionRepository>()
