/*
 * Constructs a SharedItemRepository for Kodein on top of the MirrorDatabase resolved from the
 * container. The repository therefore works against whichever database instance the container
 * binds.
 */
package com.velralia.app

import com.velralia.core.data.repository.SharedItemRepository
import com.velralia.core.data.room.MirrorDatabase
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

class SharedItemRepositoryBinding: (NoArgBindingDI<Any>) -> SharedItemRepository {
    override fun invoke(binding: NoArgBindingDI<Any>): SharedItemRepository {
        return SharedItemRepository(binding.directDI.instance<MirrorDatabase>())
    }
}
