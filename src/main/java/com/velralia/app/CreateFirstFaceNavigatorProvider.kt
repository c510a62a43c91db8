/*
 * Kodein creation function that makes a new CreateFirstFaceNavigator on each call and never reads
 * the binding.
 */
package com.velralia.app

import org.kodein.di.bindings.NoArgBindingDI

internal object CreateFirstFaceNavigatorProvider :
    (NoArgBindingDI<Any>) -> CreateFirstFaceNavigator {
    override fun invoke(binding: NoArgBindingDI<Any>): CreateFirstFaceNavigator =
        CreateFirstFaceNavigator()
}
