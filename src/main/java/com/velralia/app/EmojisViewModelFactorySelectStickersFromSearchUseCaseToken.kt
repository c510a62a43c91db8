/*
 * Subclassing TypeReference records SelectStickersFromSearchUseCase as the generic superType that
 * the factory converts into a Kodein type token for its binding lookup.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.feature.stickerpacks.SelectStickersFromSearchUseCase

import org.kodein.type.TypeReference

class EmojisViewModelFactorySelectStickersFromSearchUseCaseToken :
    TypeReference<SelectStickersFromSearchUseCase>()
