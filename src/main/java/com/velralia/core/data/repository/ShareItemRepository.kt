package com.velralia.core.data.repository

import android.graphics.drawable.Drawable
import com.velralia.core.data.ShareItem
import kotlinx.coroutines.Deferred

/**
 * Icon and caption of a share target, loaded in the background.
 */
interface ShareItemRepository {
    fun getIconDeferred(shareItem: ShareItem): Deferred<Drawable>

    fun getCaptionDeferred(shareItem: ShareItem): Deferred<CharSequence?>
}
