/*
 * Reports each grid position's content type as its item's runtime class, so cells of one class
 * share reuse.
 */
package com.velralia.app.fragments.main.share

import com.velralia.core.data.ShareItem
import kotlin.reflect.KClass

internal class ShareStickerItemContentType(
    private val items: List<ShareItem>,
) :
    (Int) -> KClass<*> {
    override fun invoke(index: Int): KClass<*> {
        return items[index]::class
    }
}
