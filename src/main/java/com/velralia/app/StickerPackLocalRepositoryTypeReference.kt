/*
 * Captures StickerPackLocalRepository in TypeReference's generic supertype so the full type can be
 * read at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.StickerPackLocalRepository
import org.kodein.type.TypeReference

class StickerPackLocalRepositoryTypeReference : TypeReference<StickerPackLocalRepository>()
