package com.velralia.app

import com.velralia.core.search.SearchStickerUseCase

import org.kodein.type.TypeReference

/**
 * The generic supertype keeps SearchStickerUseCase available after erasure for typeToken.
 */
class EmojisViewModelFactorySearchStickerUseCaseToken :
    TypeReference<SearchStickerUseCase>()
