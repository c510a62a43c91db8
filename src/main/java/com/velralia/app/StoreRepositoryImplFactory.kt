/*
 * Kodein binding factory that needs no dependencies and returns a new StoreRepositoryImpl on every
 * invocation.
 */
package com.velralia.app

import com.velralia.app.data.repositories.StoreRepositoryImpl
import org.kodein.di.bindings.NoArgBindingDI

internal object StoreRepositoryImplFactory : (NoArgBindingDI<out Any>) -> StoreRepositoryImpl {

    override fun invoke(noArgBindingDI: NoArgBindingDI<out Any>): StoreRepositoryImpl {
        return StoreRepositoryImpl()
    }
}
