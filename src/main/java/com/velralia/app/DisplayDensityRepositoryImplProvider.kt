/*
 * Acts as the factory for a Kodein no-argument binding: it resolves the ApplicationContext from
 * the binding's direct container and builds a DisplayDensityRepositoryImpl from it.
 */
package com.velralia.app

import com.velralia.app.data.repositories.DisplayDensityRepositoryImpl
import com.velralia.core.ApplicationContext
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.generic

internal object DisplayDensityRepositoryImplProvider : (NoArgBindingDI<*>) -> DisplayDensityRepositoryImpl {
    override fun invoke(binding: NoArgBindingDI<*>): DisplayDensityRepositoryImpl {
        // The null tag asks for the untagged ApplicationContext binding, and retrieval fails at
        // this point if no such binding exists.
        val context = binding.directDI.Instance(generic<ApplicationContext>(), null)
        return DisplayDensityRepositoryImpl(context)
    }
}
