package com.velralia.core.data

import android.os.Parcelable
import com.velralia.mira.MiraCategorySource
import com.velralia.mira.MiraStickerSource
import kotlinx.parcelize.Parcelize

/**
 * A sticker tapped on a category page; categorySource is null for pages other than popular,
 * search and recent.
 */
@Parcelize
data class StickerCategoriesClickData(
    val sticker: Sticker,
    val section: Int,
    val positionInSection: Int,
    val stickerSource: MiraStickerSource,
    val categorySource: MiraCategorySource?,
    val categoryId: String?
) : Parcelable
