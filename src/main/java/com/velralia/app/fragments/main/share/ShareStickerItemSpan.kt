/*
 * Adapts a span function that also takes the item into the two-argument span callback a lazy grid
 * calls, fetching the item by index.
 */
package com.velralia.app.fragments.main.share

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.velralia.core.data.ShareItem

internal class ShareStickerItemSpan(
    private val span: (LazyGridItemSpanScope, Int, ShareItem) -> GridItemSpan,
    private val items: List<ShareItem>,
) :
    (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // The scope passes through so the span function can still read grid metrics such as
        // maxLineSpan.
        return span(scope, index, items[index])
    }
}
