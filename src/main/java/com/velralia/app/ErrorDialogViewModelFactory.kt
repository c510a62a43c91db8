/*
 * Creates an ErrorDialogViewModel without any argument from the caller.
 */
package com.velralia.app

import com.velralia.app.fragments.main.ErrorDialogViewModel
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

val errorDialogViewModelFactory : NoArgBindingDI<*>.() -> ErrorDialogViewModel
    = factory@{
    // The type requested from the container is inferred from the constructor's parameter.
    return@factory ErrorDialogViewModel(instance())
}
