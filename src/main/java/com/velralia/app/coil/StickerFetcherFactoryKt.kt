@file:JvmName("StickerFetcherFactoryKt")

package com.velralia.app.coil

import coil3.request.Options
import coil3.size.Dimension

/** Larger of the requested pixel width and height; undefined dimensions count as 0. */
fun calculateFetchStickerSize(options: Options): Int {
    val width = options.size.width
    val widthPx = if (width is Dimension.Pixels) {
        width.px
    } else {
        0
    }
    val height = options.size.height
    val heightPx = if (height is Dimension.Pixels) {
        height.px
    } else {
        0
    }
    // A 300x200 request gives 300, and width 300 with an undefined height also gives 300.
    return if (widthPx > heightPx) widthPx else heightPx
}
