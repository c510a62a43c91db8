/*
 * Fixes StickerPackExternalRepository as TypeReference's argument, which
 * StickerPackRepositoryBinding reads via superType for its third lookup.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.StickerPackExternalRepository

import org.kodein.type.TypeReference

class StickerPackRepositoryDependency3 : TypeReference<StickerPackExternalRepository>()
