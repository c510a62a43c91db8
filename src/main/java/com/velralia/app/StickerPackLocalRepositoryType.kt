/*
 * A TypeReference subclass that pins StickerPackLocalRepository as its generic supertype argument
 * for Kodein.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.StickerPackLocalRepository
import org.kodein.type.TypeReference

class StickerPackLocalRepositoryType : TypeReference<StickerPackLocalRepository>()
