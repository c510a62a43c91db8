/*
 * Builds a ShareImageIntentRepository from the context, sticker share service and permission
 * request manager, plus a FileProvider authority bound under tag "fileProviderAuthority".
 */
package com.velralia.app

import com.velralia.core.data.repository.ShareImageIntentRepository
import org.kodein.di.DirectDI
import org.kodein.di.instance

internal val ShareImageIntentRepositoryProvider: DirectDI.() -> ShareImageIntentRepository = {
    ShareImageIntentRepository(
        context = instance(),
        serviceStickerShare = instance(),
        managerPermissionRequests = instance(),
        fileProviderAuthority = instance(tag = "fileProviderAuthority"),
    )
}
