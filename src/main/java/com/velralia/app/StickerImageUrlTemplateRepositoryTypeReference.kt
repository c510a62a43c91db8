/*
 * Captures StickerImageUrlTemplateRepository as the generic supertype argument, keeping the type
 * readable at runtime for Kodein lookups through superType.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.StickerImageUrlTemplateRepository
import org.kodein.type.TypeReference

class StickerImageUrlTemplateRepositoryTypeReference : TypeReference<StickerImageUrlTemplateRepository>()
