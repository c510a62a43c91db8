/*
 * Declares a Kodein TypeReference subclass fixed to StickerImageUrlRepository. The file-level
 * suppressions let it extend TypeReference despite visibility checks.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.StickerImageUrlRepository
import org.kodein.type.TypeReference

class StickerImageUrlRepositoryTypeReference : TypeReference<StickerImageUrlRepository>()
