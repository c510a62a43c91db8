/*
 * Builds a RandomFaceRepository whose only dependency, the remote-config repository, is resolved
 * by type from Kodein.
 */
package com.velralia.app

import com.velralia.core.data.repository.RandomFaceRepository
import org.kodein.di.DirectDI
import org.kodein.di.instance

internal val RandomFaceRepositoryProvider: DirectDI.() -> RandomFaceRepository = {
    RandomFaceRepository(
        repositoryRemoteConfig = instance(),
    )
}
