/*
 * Kodein binding factory that ignores its DI context and builds a new MainNavigator each call.
 */
package com.velralia.app

import org.kodein.di.bindings.NoArgBindingDI

internal object MainNavigatorFactory : (NoArgBindingDI<out Any>) -> MainNavigator {

    override fun invoke(noArgBindingDI: NoArgBindingDI<out Any>): MainNavigator {
        return MainNavigator()
    }
}
