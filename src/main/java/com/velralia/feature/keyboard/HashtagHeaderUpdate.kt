/*
 * Shows a header on the sticker toolbar: the first hashtag when the list has any, otherwise the
 * plain query text.
 */
package com.velralia.feature.keyboard

import com.velralia.core.data.Hashtag
import com.velralia.feature.keyboard.views.KeyboardStickersWithToolbarView

class HashtagHeaderUpdate(
    private val hashtags: List<Hashtag>,
    private val view: KeyboardStickersWithToolbarView,
    private val query: String) {

    suspend operator fun invoke() {

        // Only the first hashtag is shown; any later ones are ignored.
        if (hashtags.isNotEmpty())
            view.setHashtag(hashtags.first())
        else
            view.setTextHeader(query)
    }
}
