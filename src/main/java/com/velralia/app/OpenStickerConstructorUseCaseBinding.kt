/*
 * Resolves the untagged MainNavigator through its Ref's type token and builds an
 * OpenStickerConstructorUseCase around it.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.fragments.main.OpenStickerConstructorUseCase

import org.kodein.di.DirectDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

/**
 * The receiver is DirectDI rather than NoArgBindingDI, so this lambda can be invoked on any
 * DirectDI, not only inside a no-arg binding.
 */
internal val OpenStickerConstructorUseCaseBinding: DirectDI.() -> OpenStickerConstructorUseCase = {
    val token = typeToken(OpenStickerConstructorNavigatorRef().superType)
    @Suppress("UNCHECKED_CAST")
    val navigator = directDI.Instance(
        GenericJVMTypeTokenDelegate(token as JVMTypeToken<MainNavigator>, MainNavigator::class.java),
        null
    )
    OpenStickerConstructorUseCase(navigator)
}
