/*
 * Builds a SexSelectorViewModel for a no-argument Kodein binding, resolving its single Mira
 * dependency from the container on each call.
 */
package com.velralia.app

import com.velralia.app.fragments.main.SexSelectorViewModel
import com.velralia.mira.Mira
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object SexSelectorViewModelFactory : Function1<NoArgBindingDI<*>, SexSelectorViewModel> {
    override operator fun invoke(factory: NoArgBindingDI<*>): SexSelectorViewModel {
        val mira: Mira = factory.instance()

        return SexSelectorViewModel(mira)
    }
}
