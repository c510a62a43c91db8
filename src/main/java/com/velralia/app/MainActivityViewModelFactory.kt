/*
 * Creates a MainActivityViewModel from the Context held in the Kodein container.
 */
package com.velralia.app

import android.content.Context
import com.velralia.app.activities.MainActivityViewModel
import com.velralia.core.ApplicationContext
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

val mainActivityViewModelFactory : NoArgBindingDI<*>.() ->
MainActivityViewModel = factory@{
    // The raw Context is wrapped in ApplicationContext before the view model receives it.
    return@factory MainActivityViewModel(
        ApplicationContext(context = instance<Context>())
    )
}
