/*
 * Creates a StickerSearchEmojisGridNavigationViewModel from a caller-supplied Bundle plus two
 * Kodein bindings, ApplicationContext and MainNavigator, which are resolved eagerly through
 * directDI with untagged token lookups. Unlike the no-argument factories, this object is a
 * two-parameter function, so the container passes the argument Bundle alongside the binding
 * context.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import android.os.Bundle

import com.velralia.app.fragments.main.search.StickerSearchEmojisGridNavigationViewModel
import com.velralia.core.ApplicationContext

import org.kodein.di.bindings.BindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

@Suppress("UNCHECKED_CAST")
internal object StickerSearchEmojisGridNavigationViewModelFactory : (BindingDI<Any>, Bundle) -> StickerSearchEmojisGridNavigationViewModel {

    override fun invoke(
        factory: BindingDI<Any>,
        args: Bundle,
    ): StickerSearchEmojisGridNavigationViewModel {
        val context: ApplicationContext = factory.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(StickerSearchEmojisGridNavigationViewModelFactoryApplicationContextToken().superType) as JVMTypeToken<ApplicationContext>,
                ApplicationContext::class.java
            ), null
        )
        // MainNavigator has no import, so it resolves from this same package.
        val navigator: MainNavigator = factory.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(StickerSearchEmojisGridNavigationViewModelFactoryMainNavigatorToken().superType) as JVMTypeToken<MainNavigator>,
                MainNavigator::class.java
            ), null
        )
        // The Bundle is passed unchanged as the first constructor argument, ahead of the resolved
        // dependencies.
        return StickerSearchEmojisGridNavigationViewModel(args, context, navigator)
    }
}
