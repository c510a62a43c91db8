/*
 * Builds a ContactFaceRepository for a Kodein no-argument binding, pulling all eight constructor
 * arguments from the container.
 */
package com.velralia.app

import com.velralia.core.data.repository.ContactFaceRepository
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

/**
 * Each untagged instance() is matched by parameter type, so every parameter type needs its own
 * binding.
 */
internal val ContactFaceRepositoryFactory: (NoArgBindingDI<*>).() -> ContactFaceRepository = {
    ContactFaceRepository(
        instance(),
        instance(),
        instance(),
        instance(),
        instance(),
        instance(),
        instance(),
        instance()
    )
}
