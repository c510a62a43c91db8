/*
 * Builds a ProfileStorage for Kodein; the first argument resolves by type alone, the second from
 * the binding tagged "isOblik".
 */
package com.velralia.app

import com.velralia.core.ProfileStorage
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal val ProfileStorageFactory: (NoArgBindingDI<*>).() -> ProfileStorage = {
    ProfileStorage(
        instance(),
        instance("isOblik"),
    )
}
