/*
 * Builds a ChooseFaceStyleViewModel from a Bundle plus three dependencies that Kodein resolves by
 * type.
 */
package com.velralia.app

import android.os.Bundle
import com.velralia.app.fragments.main.ChooseFaceStyleViewModel
import org.kodein.di.bindings.BindingDI
import org.kodein.di.instance

internal object ChooseFaceStyleViewModelFactory : (BindingDI<*>, Bundle) -> ChooseFaceStyleViewModel {
    /**
     * Each instance() call resolves to whatever type its constructor parameter expects, so a
     * missing binding fails only when this runs.
     */
    override fun invoke(factory: BindingDI<*>, arguments: Bundle) = ChooseFaceStyleViewModel(arguments, factory.instance(), factory.instance(), factory.instance())
}
