/*
 * Kodein factory that builds a fresh GenerateActionUnitsCallback on each invocation and ignores
 * the binding context, because the callback takes no dependencies.
 */
package com.velralia.app

import com.velralia.app.fragments.emojimaker.GenerateActionUnitsCallback
import org.kodein.di.bindings.NoArgBindingDI

object GenerateActionUnitsCallbackFactory : (NoArgBindingDI<*>) -> GenerateActionUnitsCallback {
    override fun invoke(singleton: NoArgBindingDI<*>): GenerateActionUnitsCallback {
        return GenerateActionUnitsCallback()
    }
}
