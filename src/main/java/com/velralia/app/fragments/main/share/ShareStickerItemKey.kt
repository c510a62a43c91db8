/*
 * Adapts a key function over index and item into the index-only key callback a lazy grid calls.
 */
package com.velralia.app.fragments.main.share

import com.velralia.core.data.ShareItem

internal class ShareStickerItemKey(
    private val key: (Int, ShareItem) -> Any,
    private val items: List<ShareItem>,
) :
    (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
