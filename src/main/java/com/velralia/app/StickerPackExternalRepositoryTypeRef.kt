/*
 * Holds StickerPackExternalRepository as a generic supertype so providers can rebuild its exact
 * Kodein type token.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.StickerPackExternalRepository
import org.kodein.type.TypeReference

class StickerPackExternalRepositoryTypeRef : TypeReference<StickerPackExternalRepository>()
