/*
 * Supplies SelectLocaleViewModel through Kodein by resolving only the ApplicationContext binding
 * and passing it to the constructor. Each invoke call creates a new view model.
 */
package com.velralia.app

import com.velralia.app.fragments.main.SelectLocaleViewModel
import com.velralia.core.ApplicationContext
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.generic

internal object SelectLocaleViewModelProvider : (NoArgBindingDI<Any>) -> SelectLocaleViewModel {

    override fun invoke(provider: NoArgBindingDI<Any>): SelectLocaleViewModel =
        SelectLocaleViewModel(
            provider.directDI.Instance(generic<ApplicationContext>())
        )
}
