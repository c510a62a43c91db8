/*
 * Constructs a StickerImageDownloadService for a Kodein no-argument binding, taking its single
 * dependency, the UserAgentRepository, from the container; the call fails if that type is unbound.
 */
package com.velralia.app

import com.velralia.core.StickerImageDownloadService
import com.velralia.core.data.repository.UserAgentRepository
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

object StickerImageDownloadServiceBinding : (NoArgBindingDI<Any>) -> StickerImageDownloadService {
    override fun invoke(bindingDI: NoArgBindingDI<Any>): StickerImageDownloadService {
        val userAgentRepository: UserAgentRepository = bindingDI.directDI.instance()

        return StickerImageDownloadService(
            repositoryUserAgent = userAgentRepository
        )
    }
}
