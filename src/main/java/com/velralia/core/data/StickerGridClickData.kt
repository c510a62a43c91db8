package com.velralia.core.data

import android.graphics.Point
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A sticker tapped in a grid, with its place there; it travels in a fragment result.
 */
@Parcelize
data class StickerGridClickData(
    val sticker: Sticker,
    val section: Int,
    val positionInSection: Int,
    val touchPosition: Point
) : Parcelable
