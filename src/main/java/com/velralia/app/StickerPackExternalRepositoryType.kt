/*
 * Exposes StickerPackExternalRepository as a TypeReference argument, letting Kodein build a full
 * runtime type token.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.StickerPackExternalRepository
import org.kodein.type.TypeReference

class StickerPackExternalRepositoryType : TypeReference<StickerPackExternalRepository>()
