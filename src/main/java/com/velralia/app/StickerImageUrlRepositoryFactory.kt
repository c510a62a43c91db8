/*
 * Builds a StickerImageUrlRepository for Kodein, backed by the StickerImageUrlTemplateRepository
 * resolved from the container.
 */
package com.velralia.app

import com.velralia.core.data.StickerImageUrlTemplateRepository
import com.velralia.core.data.repository.StickerImageUrlRepository
import org.kodein.di.DirectDI
import org.kodein.di.instance

object StickerImageUrlRepositoryFactory :
    (DirectDI) -> StickerImageUrlRepository {
    /**
     * Only the template repository is injected, and the result is declared under the repository's
     * own type.
     */
    override fun invoke(singleton: DirectDI): StickerImageUrlRepository =
        StickerImageUrlRepository(singleton.instance<StickerImageUrlTemplateRepository>())
}
