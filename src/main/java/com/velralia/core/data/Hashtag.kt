package com.velralia.core.data

import android.os.Parcelable

/**
 * A tag that stickers are listed under: either a [Suggestion] or a [Category].
 */
interface Hashtag : Parcelable {
    val name: String
    val color: Int
}
