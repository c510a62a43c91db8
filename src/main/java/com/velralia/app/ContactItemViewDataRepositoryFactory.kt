/*
 * Builds a ContactItemViewDataRepository for a Kodein no-argument binding from three dependencies,
 * each resolved by its constructor parameter's type.
 */
package com.velralia.app

import com.velralia.core.data.repository.ContactItemViewDataRepository
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal val ContactItemViewDataRepositoryFactory: (NoArgBindingDI<*>).() -> ContactItemViewDataRepository =
    {
        ContactItemViewDataRepository(
            instance(),
            instance(),
            instance()
        )
    }
