/*
 * Kodein binding factory that ignores its DI context and builds a new MirrorNavigator each call.
 */
package com.velralia.app

import org.kodein.di.bindings.NoArgBindingDI

internal object MirrorNavigatorFactory : (NoArgBindingDI<out Any>) -> MirrorNavigator {

    override fun invoke(noArgBindingDI: NoArgBindingDI<out Any>): MirrorNavigator {
        return MirrorNavigator()
    }
}
