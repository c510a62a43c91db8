/*
 * Fixes StickerPackLocalRepository as TypeReference's argument, which StickerPackRepositoryBinding
 * reads via superType for its second lookup.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.StickerPackLocalRepository

import org.kodein.type.TypeReference

class StickerPackRepositoryDependency2 : TypeReference<StickerPackLocalRepository>()
