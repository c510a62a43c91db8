/*
 * Builds a FaceIconUrlRepository from the remote-config and sticker-image-URL repositories, both
 * resolved by type from Kodein.
 */
package com.velralia.app

import com.velralia.core.data.repository.FaceIconUrlRepository
import org.kodein.di.DirectDI
import org.kodein.di.instance

internal val FaceIconUrlRepositoryProvider: DirectDI.() -> FaceIconUrlRepository = {
    FaceIconUrlRepository(
        repositoryRemoteConfig = instance(),
        repositoryStickerImageUrl = instance(),
    )
}
