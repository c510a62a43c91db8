/*
 * Kodein binding factory that ignores its DI context and returns a new ActivityNavigator on every
 * call.
 */
package com.velralia.app

import com.velralia.core.ActivityNavigator
import org.kodein.di.bindings.NoArgBindingDI

internal object ActivityNavigatorFactory : (NoArgBindingDI<out Any>) -> ActivityNavigator {

    override fun invoke(noArgBindingDI: NoArgBindingDI<out Any>): ActivityNavigator {
        return ActivityNavigator()
    }
}
