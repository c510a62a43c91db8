/*
 * Captures ShareStickerUseCase as the TypeReference superType that the factory reads to build its
 * Kodein type token.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.share.ShareStickerUseCase

import org.kodein.type.TypeReference

class EmojisViewModelFactoryShareStickerUseCaseToken :
    TypeReference<ShareStickerUseCase>()
