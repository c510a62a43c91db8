/*
 * Kodein type token for StickerRepository, kept in the generic TypeReference superclass for lookup
 * at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.StickerRepository
import org.kodein.type.TypeReference

class EmojisGridStickerRepositoryTypeReference : TypeReference<StickerRepository>()
