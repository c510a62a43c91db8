/*
 * Lets the Coil image loader fetch images for ShareItem data: for each request it builds a new
 * ShareTargetItemFetcher holding the shared repository and that one item.
 */
package com.velralia.app.coil

import coil3.ImageLoader
import coil3.fetch.Fetcher
import coil3.request.Options
import com.velralia.core.data.ShareItem
import com.velralia.core.data.repository.ShareItemRepository

class ShareTargetItemFetcherFactory(
        private val shareItemRepository: ShareItemRepository
) : Fetcher.Factory<ShareItem> {

    override fun create(data: ShareItem, options: Options, imageLoader: ImageLoader): Fetcher {
        return ShareTargetItemFetcher(
                shareItemRepository = shareItemRepository,
                shareTargetItem = data
        )
    }
}
