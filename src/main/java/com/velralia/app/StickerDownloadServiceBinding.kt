/*
 * Builds a StickerDownloadService for a Kodein no-argument binding. The image downloader, the
 * sticker path repository, profile storage and the sticker image URL repository are each looked up
 * from the container by declared type. They are then passed to the constructor by name. The object
 * holds no state, so every invoke constructs a new service from whatever instances the container
 * returns.
 */
package com.velralia.app

import com.velralia.core.ProfileStorage
import com.velralia.core.StickerDownloadService
import com.velralia.core.StickerImageDownloadService
import com.velralia.core.data.repository.StickerImageUrlRepository
import com.velralia.core.data.repository.StickerPathRepository
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

object StickerDownloadServiceBinding : (NoArgBindingDI<Any>) -> StickerDownloadService {
    override fun invoke(bindingDI: NoArgBindingDI<Any>): StickerDownloadService {
        val imageDownloadService: StickerImageDownloadService = bindingDI.directDI.instance()
        val stickerPathRepository: StickerPathRepository = bindingDI.directDI.instance()
        val profileStorage: ProfileStorage = bindingDI.directDI.instance()
        val stickerImageUrlRepository: StickerImageUrlRepository = bindingDI.directDI.instance()

        return StickerDownloadService(
            imageDownloadService = imageDownloadService,
            stickerPathRepository = stickerPathRepository,
            profileStorage = profileStorage,
            stickerImageUrlRepository = stickerImageUrlRepository
        )
    }
}
