package com.velralia.core.data

/**
 * A hidden suggestion still finds stickers but is not offered in search.
 */
interface Suggestion : Hashtag {
    val isHidden: Boolean
}
