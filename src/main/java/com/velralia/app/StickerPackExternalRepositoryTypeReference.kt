/*
 * Holds StickerPackExternalRepository as TypeReference's type argument, which can be read at
 * runtime from the generic supertype.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.StickerPackExternalRepository
import org.kodein.type.TypeReference

class StickerPackExternalRepositoryTypeReference : TypeReference<StickerPackExternalRepository>()
