/*
 * Builds a CacheRepository for a Kodein no-argument binding, resolving both constructor arguments
 * from the container by type.
 */
package com.velralia.app

import com.velralia.app.data.repositories.CacheRepository
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal val CacheRepositoryFactory: (NoArgBindingDI<*>).() -> CacheRepository = {
    CacheRepository(instance(), instance())
}
