/*
 * Captures SearchStickerUseCase as the reflected superType that the factory uses to build its
 * Kodein type token.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.search.SearchStickerUseCase

import org.kodein.type.TypeReference

class EmojisViewModelFactorySearchStickerUseCaseToken :
    TypeReference<SearchStickerUseCase>()
