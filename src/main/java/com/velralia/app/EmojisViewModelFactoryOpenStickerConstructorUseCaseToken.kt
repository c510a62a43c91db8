/*
 * Records OpenStickerConstructorUseCase as the TypeReference superType, so the factory can build
 * an exact Kodein type token for its lookup.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.fragments.main.OpenStickerConstructorUseCase

import org.kodein.type.TypeReference

class EmojisViewModelFactoryOpenStickerConstructorUseCaseToken :
    TypeReference<OpenStickerConstructorUseCase>()
