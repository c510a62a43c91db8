/*
 * Supplies the default name for a new sticker pack by reading one string resource through the
 * string repository on every access.
 */
package com.velralia.feature.stickerpacks

import com.velralia.core.data.repository.StringRepository
import com.velralia.core.stickerpacks.DefaultStickerPackNameRepository

internal class DefaultStickerPackNameRepositoryImpl(
    private val repositoryString: StringRepository
) : DefaultStickerPackNameRepository {

    override val name: String
        get() = repositoryString.getString(R.string.stickerpack_name_001)
}
