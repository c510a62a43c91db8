/*
 * Creates a ProgressBarViewModel without any argument from the caller.
 */
package com.velralia.app

import com.velralia.app.fragments.main.ProgressBarViewModel
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

val progressBarViewModelFactory : NoArgBindingDI<*>.() -> ProgressBarViewModel
    = factory@{
    // The type requested from the container is inferred from the constructor's parameter.
    return@factory ProgressBarViewModel(instance())
}
