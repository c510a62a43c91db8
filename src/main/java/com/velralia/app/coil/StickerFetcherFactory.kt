/*
 * Coil factory that builds one StickerFetcher per Sticker request, passing Coil's file system and
 * a size from calculateFetchStickerSize.
 */
package com.velralia.app.coil

import coil3.ImageLoader
import coil3.fetch.Fetcher
import coil3.request.Options
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.StickerImageRepository

class StickerFetcherFactory(
        private val repositoryStickerImage: StickerImageRepository
) : Fetcher.Factory<Sticker> {

    override fun create(data: Sticker, options: Options, imageLoader: ImageLoader): Fetcher {
        // The size is the larger pixel dimension: 256x128 gives 256, and undefined dimensions
        // count as 0.
        return StickerFetcher(
                fileSystem = options.fileSystem,
                repositoryStickerImage = repositoryStickerImage,
                sticker = data,
                stickerSize = calculateFetchStickerSize(options)
        )
    }
}
