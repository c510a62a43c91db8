/*
 * Assembles a StickerImageRepository for Kodein from four container dependencies. One of them is
 * StickerImageAnalytics, which must itself be resolvable from the same container when this binding
 * runs.
 */
package com.velralia.app

import com.velralia.core.ProfileStorage
import com.velralia.core.StickerDownloadService
import com.velralia.core.data.repository.StickerImageAnalytics
import com.velralia.core.data.repository.StickerImageRepository
import com.velralia.core.data.repository.StickerPathRepository
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

class StickerImageRepositoryBinding : (NoArgBindingDI<Any>) -> StickerImageRepository {
    override fun invoke(binding: NoArgBindingDI<Any>): StickerImageRepository {
        // The four instances are passed by position, so their order here has to follow the
        // StickerImageRepository constructor parameters.
        return StickerImageRepository(
            binding.directDI.instance<StickerDownloadService>(),
            binding.directDI.instance<ProfileStorage>(),
            binding.directDI.instance<StickerImageAnalytics>(),
            binding.directDI.instance<StickerPathRepository>()
        )
    }

}
