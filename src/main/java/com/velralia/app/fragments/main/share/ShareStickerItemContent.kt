/*
 * Draws one grid cell by fetching the share item at the given index and rendering it through the
 * fragment's grid-item composable.
 */
package com.velralia.app.fragments.main.share

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.velralia.core.data.ShareItem

internal class ShareStickerItemContent(
    private val items: List<ShareItem>,
    private val fragment: ShareStickerFragment,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // An index outside items throws, so the grid's item count must match this list.
        val shareTarget = items[index]

        with(fragment) {
            ShareTargetGridItemComposable(index, shareTarget)
        }
    }
}
