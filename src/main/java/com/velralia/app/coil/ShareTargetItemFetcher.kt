/*
 * Coil fetcher that loads a share item's icon through the repository and returns it as an already
 * decoded image.
 */
package com.velralia.app.coil

import android.graphics.drawable.Drawable
import coil3.asImage
import coil3.decode.DataSource
import coil3.fetch.FetchResult
import coil3.fetch.Fetcher
import coil3.fetch.ImageFetchResult
import com.velralia.core.data.ShareItem
import com.velralia.core.data.repository.ShareItemRepository

class ShareTargetItemFetcher(
        private val shareItemRepository: ShareItemRepository,
        private val shareTargetItem: ShareItem
) : Fetcher {

    override suspend fun fetch(): FetchResult {
        val deferredDrawable = shareItemRepository.getIconDeferred(shareTargetItem)
        val drawable: Drawable = deferredDrawable.await()
        // The drawable is wrapped as is, so the result is marked as unsampled and as coming from
        // memory.
        return ImageFetchResult(
                image = drawable.asImage(),
                isSampled = false,
                dataSource = DataSource.MEMORY
        )
    }
}
