/*
 * Builds a ShareItemRepositoryApplication for a Kodein no-argument binding, resolving its single
 * dependency from the container by type.
 */
package com.velralia.app

import com.velralia.app.data.repositories.ShareItemRepositoryApplication
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal val ShareItemRepositoryFactory: (NoArgBindingDI<*>).() -> ShareItemRepositoryApplication =
    { ShareItemRepositoryApplication(instance()) }
